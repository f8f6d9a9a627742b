package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.TestBackend;
import app.model.OrderType;
import app.order.dialog.PipayConfigDialog;
import app.payment.pos.PiPayHost;
import app.prefs.OrderingConfig;
import pipay.PiPayServer;

@RunWith(RobolectricTestRunner.class)
public class PiPayPaymentTest {
    private static PiPayServer pipay;

    @Before
    public void setUp() throws Exception {
        PaymentFlow.setUp();
        if (pipay == null) pipay = PiPayServer.start(0);
        PaymentFlow.settings().setPipayServerUrl(pipay.url());
        AppAccount.setCurrency(RuntimeEnvironment.getApplication(), "USD");
        PiPayHost.callBackOnMainThread();
    }

    @After
    public void tearDown() {
        PaymentFlow.tearDown();
    }

    /** Switches Pi Pay on in the payment settings and registers the device in the dialog that opens. */
    private static PipayConfigDialog register(String agentId, String userId, String deviceName) throws Exception {
        PaymentFlow.switchOn(PaymentFlow.paymentSettings(), "pref_key_pipay_switch");

        PipayConfigDialog dialog = (PipayConfigDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.agent_id_text)).setText(agentId);
        ((EditText) dialog.findViewById(R.id.user_id_text)).setText(userId);
        ((EditText) dialog.findViewById(R.id.device_pin_text)).setText("4321");
        ((EditText) dialog.findViewById(R.id.device_name_text)).setText(deviceName);
        ((EditText) dialog.findViewById(R.id.cashier_name_text)).setText("Aisyah");
        dialog.findViewById(R.id.action_apply).performClick();
        TestBackend.idleUntil(() -> !dialog.isShowing());
        return dialog;
    }

    @Test
    public void deviceRegistrationStoresWhatTheServerGave() throws Exception {
        register("AG-77", "U-501", "Counter 1");

        OrderingConfig config = OrderingConfig.getInstance();
        assertTrue(config.isPipayEnable());
        String deviceId = config.getPipayDeviceId();
        JsonObject device = pipay.devices().get(deviceId);
        assertNotNull(device);
        assertEquals("U-501", device.get("userId").getAsString());
        assertEquals("Counter 1", device.get("deviceName").getAsString());
        assertEquals("STORE-AG-77", config.getPipayMerchantStoreName());
        assertEquals("U-501", config.getPipayUserId());
        assertEquals("Counter 1", config.getPipayDeviceName());
    }

    @Test
    public void qrPaidIsRecordedOnTheNextStatusCheck() throws Exception {
        register("AG-78", "U-502", "Counter 2");
        // 300 x Kopi O 3.50 + 6% tax = 1,113.00
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 300, 3.5));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();

        PaymentFlow.choose(payment, "PiPay");
        ImageView qr = payment.findViewById(R.id.pipay_qr_code_image);
        String contents = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // Before the customer pays, the checks at 30 s and 40 s find nothing.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        TestBackend.idleUntil(() -> statusChecks() == 1);
        assertEquals(0, PaymentFlow.paymentPosts(salesNo));

        pipay.pay(contents);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        JsonObject paid = PaymentFlow.payments(salesNo).get(0);
        assertEquals("ewallet", paid.get("method").getAsString());
        assertEquals("pipay", paid.get("cardType").getAsString());
        assertEquals(1113.00, paid.get("amount").getAsDouble(), 0.001);
        // Polling stopped with the payment: the check at 50 s is not made.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        TestBackend.idle();
        assertEquals(2, statusChecks());
        assertEquals(1, PaymentFlow.paymentPosts(salesNo));
    }

    @Test
    public void piPayNotRegisteredClosesThePayment() throws Exception {
        // Pi Pay is the only method but this device was never registered.
        PaymentFlow.settings().setPipayEnable(true);
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 2, 3.5));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();
        TestBackend.idle();

        assertEquals("Some configurations are missing, please check it in setting", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
        assertNull(((ImageView) payment.findViewById(R.id.pipay_qr_code_image)).getDrawable());
    }

    private static long statusChecks() {
        return pipay.requests().stream().filter(r -> "getMiniStatementAgent".equals(r.get("methodName"))).count();
    }

    /** What the customer's wallet reads from the QR code on the screen. */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
