package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.xinguodu.ddiinterface2.Ddi_BT;

import app.TestBackend;
import app.model.OrderType;
import app.nfc.mifare.NfcAdapterProvider;
import app.support.AesCipher;
import mifare.MifareCard;

/** Paying with a MIFARE Classic prepaid card held to the device's NFC reader. */
@RunWith(RobolectricTestRunner.class)
public class MifarePaymentTest {
    // The card's id 01020304 is card number 16909060.
    private static final byte[] UID = {0x01, 0x02, 0x03, 0x04};

    private NfcAdapter nfc;

    @Before
    public void setUp() throws Exception {
        PaymentFlow.setUp();
        PaymentFlow.settings().setMifareEnable(true);
        Application app = RuntimeEnvironment.getApplication();
        // A device with an NFC reader that reads MIFARE Classic (an NXP controller), NFC switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature("com.nxp.mifare", true);
        nfc = NfcAdapterProvider.getAdapter(app);
        shadowOf(nfc).setEnabled(true);
    }

    @After
    public void tearDown() {
        PaymentFlow.tearDown();
    }

    /**
     * A prepaid card as the outlet's top-up issues it: the encrypted record "company@#card
     * number@#balance@#last update@#card value@#client" as text over blocks 0-2 of sectors 10-12.
     */
    private static MifareCard issueCard(String balance) {
        MifareCard card = new MifareCard(UID);
        String record = "C001@#16909060@#" + balance + "@#01/12/2026    10:00:00@#100@#CL-7";
        byte[] text = AesCipher.getDefault().encrypt(record).getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[9 * 16];
        System.arraycopy(text, 0, data, 0, text.length);
        for (int i = 0; i < 9; i++) {
            byte[] block = new byte[16];
            System.arraycopy(data, i * 16, block, 0, 16);
            card.setBlock((10 + i / 3) * 4 + i % 3, block);
        }
        return card;
    }

    /** The card's record as the app reads it back. */
    private static String record(MifareCard card) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 0; i < 9; i++) {
            for (byte b : card.block((10 + i / 3) * 4 + i % 3)) {
                if (b != 0) text.write(b);
            }
        }
        return AesCipher.getDefault().decrypt(text.toString());
    }

    private static long order() {
        // Nasi Lemak 12.90 + 6% tax = 13.67, rounded to 13.65
        return PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1005", "Nasi Lemak", 1, 12.9));
    }

    @Test
    public void cardIsReadDeductedAndWrittenBack() throws Exception {
        MifareCard card = issueCard("50.00");
        // Sector 11's key B is the issuer's own, not in the app's key file: it is written with key A.
        byte[] factory = {-1, -1, -1, -1, -1, -1};
        card.setKeys(11, factory, new byte[]{0x4B, 0x43, 0x2D, 0x54, 0x4F, 0x50});
        long salesNo = order();
        PaymentFlow.settings().setReceiptPrinter("Sunmi Device");
        Ddi_BT.DRAWN.clear();
        ActivityController<PaymentActivity> controller = PaymentFlow.open(null, salesNo);
        PaymentActivity payment = controller.get();
        PaymentFlow.choose(payment, "Mifare");
        assertEquals("Ready to scan card\nPlease hold card on the device for scanning",
                ((TextView) payment.findViewById(R.id.mifare_info_text)).getText().toString());
        assertSame(payment, shadowOf(nfc).getEnabledActivity());

        controller.newIntent(card.intent());
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        JsonObject paid = PaymentFlow.payments(salesNo).get(0);
        assertEquals("prepaid", paid.get("method").getAsString());
        assertEquals("16909060", paid.get("prepaidCardNumber").getAsString());
        assertEquals(13.65, paid.get("amount").getAsDouble(), 0.001);
        // The whole record is written back with the new balance and the time of the payment.
        String record = record(card);
        assertTrue(record, record.matches("C001@#16909060@#36\\.35@#\\d\\d/\\d\\d/\\d{4} {4}\\d\\d:\\d\\d:\\d\\d@#100@#CL-7"));
        // The decrypted record, read or written, stays out of the system log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("16909060@#")));
        // The receipt on the built-in printer shows the card's new balance.
        TestBackend.idleUntil(() -> Ddi_BT.DRAWN.stream().anyMatch(line -> line.startsWith("Balance") && line.trim().endsWith("RM 36.35")));
    }

    @Test
    public void cardWithTooLittleBalanceIsRefused() throws Exception {
        MifareCard card = issueCard("5.00");
        byte[] before = card.block(40);
        long salesNo = order();
        ActivityController<PaymentActivity> controller = PaymentFlow.open(null, salesNo);
        PaymentActivity payment = controller.get();
        PaymentFlow.choose(payment, "Mifare");

        controller.newIntent(card.intent());
        TestBackend.idle();

        assertEquals("Card Credit not enough, please top up and try again",
                ((TextView) payment.findViewById(R.id.mifare_info_text)).getText().toString());
        assertEquals(0, PaymentFlow.paymentPosts(salesNo));
        assertArrayEquals(before, card.block(40));
        assertTrue(record(card).contains("@#5.00@#"));
    }

    @Test
    public void cardTappedWhilePayingOtherwiseIsIgnored() throws Exception {
        PaymentFlow.settings().setMifareEnable(false).setCashEnable(true);
        MifareCard card = issueCard("50.00");
        long salesNo = order();
        ActivityController<PaymentActivity> controller = PaymentFlow.open(null, salesNo);

        controller.newIntent(card.intent());
        TestBackend.idle();

        assertEquals(0, PaymentFlow.paymentPosts(salesNo));
        assertTrue(record(card).contains("@#50.00@#"));
        assertFalse(controller.get().isFinishing());
    }
}
