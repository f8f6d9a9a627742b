package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import org.ogl.epay.ws.model.Transaction;

import app.TestBackend;
import app.cart.ui.SettingPaymentFragment;
import app.model.OrderType;
import app.order.dialog.EWalletConfigDialog;
import app.order.dialog.PosIdDialog;
import app.prefs.OrderingConfig;
import backend.BackendServer;

/** Paying through another app: the e-wallet QR scanner, the GHL e-wallet app, the PAX terminal app. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAppsTest {
    private static final String WALLET = "2812345678901234";

    @Before
    public void setUp() throws Exception {
        PaymentFlow.setUp();
    }

    @After
    public void tearDown() {
        PaymentFlow.tearDown();
    }

    private static long order() {
        // 2 x Kopi O 3.50 + 6% tax = 7.42, rounded to 7.40
        return PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 2, 3.5));
    }

    /** Sets the outlet's POS id and switches the e-wallet on in the payment settings. */
    private static void enableWallet(String switchKey) {
        SettingPaymentFragment page = PaymentFlow.paymentSettings();
        page.onPreferenceClick(page.findPreference("pref_key_outlet_pos_id"));
        Dialog posId = ShadowDialog.getLatestDialog();
        assertTrue(posId instanceof PosIdDialog);
        ((EditText) posId.findViewById(R.id.pos_id_text)).setText("POS-01");
        posId.findViewById(R.id.action_apply).performClick();
        PaymentFlow.switchOn(page, switchKey);
    }

    /** Taps "Scan QR" and hands back what the scanner read. */
    private static void scan(PaymentActivity payment, String barcode) {
        payment.findViewById(R.id.e_wallet_scan_qr_button).performClick();
        Intent scanner = shadowOf(payment).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(payment).receiveResult(scanner, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, barcode).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
    }

    @Test
    public void eWalletQrIsChargedAndThePaymentRecorded() throws Exception {
        enableWallet("pref_key_boost_switch");
        long salesNo = order();
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();

        PaymentFlow.choose(payment, "Boost");
        scan(payment, WALLET);
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        List<JsonObject> payments = PaymentFlow.payments(salesNo);
        assertEquals(1, payments.size());
        assertEquals("ewallet", payments.get(0).get("method").getAsString());
        assertEquals(7.40, payments.get(0).get("amount").getAsDouble(), 0.001);
        assertTrue(payments.get(0).get("cardType").getAsString().startsWith("BOOST-" + salesNo));
        TestBackend.idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        assertEquals(PaymentSummaryActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eWalletAwaitingThePinIsPaidThroughTheQuery() throws Exception {
        enableWallet("pref_key_tng_ewallet_switch");
        // 80 x Kopi O 3.50 + 6% tax = 296.80, above the wallet's no-PIN limit
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 80, 3.5));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();

        PaymentFlow.choose(payment, "TnG eWallet");
        int before = PaymentFlow.server.requests().size();
        scan(payment, WALLET);
        // The charge answers "Pending Authorize" and the app asks again; the customer enters the PIN.
        TestBackend.idleUntil(() -> query(before) != null);
        assertTrue(PaymentFlow.payments(salesNo).isEmpty());
        PaymentFlow.server.confirmEwallet(Uri.parse(query(before).path + "?" + query(before).query).getQueryParameter("posRefNum"));
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        JsonObject paid = PaymentFlow.payments(salesNo).get(0);
        assertEquals("ewallet", paid.get("method").getAsString());
        assertEquals(296.80, paid.get("amount").getAsDouble(), 0.001);
    }

    /** Switches GHL on in the payment settings and saves its ids in the dialog that opens. */
    private static void enableGhl(SettingPaymentFragment page) {
        PaymentFlow.switchOn(page, "pref_key_ghl_ewallet_switch");
        saveGhlDetails();
    }

    private static void saveGhlDetails() {
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof EWalletConfigDialog);
        ((EditText) details.findViewById(R.id.merchant_id_text)).setText("M-778");
        ((EditText) details.findViewById(R.id.terminal_id_text)).setText("T-01");
        ((EditText) details.findViewById(R.id.operator_id_text)).setText("OP-9");
        details.findViewById(R.id.action_apply).performClick();
    }

    /** Pays with the GHL e-wallet app: scans the wallet, then answers as the GHL app does. */
    private static PaymentActivity payWithGhl(long salesNo, String responseCode, String errorMessage) throws Exception {
        enableGhl(PaymentFlow.paymentSettings());
        ComponentName ghl = new ComponentName("org.ogl.epay", "org.ogl.epay.activity.WebServiceActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(ghl);
        pm.addIntentFilterForActivity(ghl, new IntentFilter("org.ogl.epay.activity.WEB_SERVICE"));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();

        PaymentFlow.choose(payment, "GHL eWallet");
        scan(payment, WALLET);
        Intent request = shadowOf(payment).getNextStartedActivity();
        assertEquals("org.ogl.epay.activity.WEB_SERVICE", request.getAction());
        Transaction txn = (Transaction) request.getSerializableExtra("txnmodel");
        assertEquals(String.valueOf(salesNo), txn.getRetTransRef());
        assertEquals(7.40, txn.getValue(), 0.001);

        txn.setResponseCode(responseCode);
        txn.setErrorMessage(errorMessage);
        txn.setProductCode("boost");
        txn.setTransRef("GHL-5521");
        txn.setCustomField1("Tan Mei Ling");
        shadowOf(payment).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("txnmodel", txn));
        return payment;
    }

    @Test
    public void ghlApprovedIsRecorded() throws Exception {
        long salesNo = order();
        payWithGhl(salesNo, "00", null);
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        JsonObject paid = PaymentFlow.payments(salesNo).get(0);
        assertEquals("ewallet", paid.get("method").getAsString());
        assertEquals("BOOST-GHL", paid.get("cardType").getAsString());
        assertEquals(String.valueOf(salesNo), paid.get("reference").getAsString());
        assertEquals("Tan Mei Ling", paid.get("remark").getAsString());
    }

    @Test
    public void ghlDeclinedShowsTheReasonAndRecordsNothing() throws Exception {
        long salesNo = order();
        PaymentActivity payment = payWithGhl(salesNo, "51", "Insufficient balance");
        TestBackend.idle();

        TextView message = payment.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Insufficient balance(51)", message.getText().toString());
        assertEquals(0, PaymentFlow.paymentPosts(salesNo));
        assertEquals("open", PaymentFlow.sale(salesNo).get("salesStatus").getAsString());
    }

    @Test
    public void ghlDeclinedWithoutAReasonRecordsNothing() throws Exception {
        long salesNo = order();
        PaymentActivity payment = payWithGhl(salesNo, "51", null);
        TestBackend.idle();

        TextView message = payment.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("(51)", message.getText().toString());
        assertEquals(0, PaymentFlow.paymentPosts(salesNo));
    }

    @Test
    public void ghlSwitchedOnAgainAndCancelledStaysOnWithItsSavedIds() {
        SettingPaymentFragment page = PaymentFlow.paymentSettings();
        enableGhl(page);
        SwitchPreference ghl = (SwitchPreference) page.findPreference("pref_key_ghl_ewallet_switch");
        ghl.setChecked(false);
        TestBackend.idle();

        PaymentFlow.switchOn(page, "pref_key_ghl_ewallet_switch");
        ShadowDialog.getLatestDialog().findViewById(R.id.action_cancel).performClick();
        assertTrue(ghl.isChecked());
        assertTrue(OrderingConfig.getInstance().isGhlEwalletEnable());
    }

    @Test
    public void ghlDetailsSavedWhileSwitchedOffLeaveItOff() {
        SettingPaymentFragment page = PaymentFlow.paymentSettings();
        page.onPreferenceClick(page.findPreference("pref_key_ghl_ewallet_setting"));
        saveGhlDetails();
        assertFalse(((SwitchPreference) page.findPreference("pref_key_ghl_ewallet_switch")).isChecked());
        assertFalse(OrderingConfig.getInstance().isGhlEwalletEnable());
    }

    @Test
    public void paxTerminalApprovalIsRecorded() throws Exception {
        PaymentFlow.settings().setPaxPaymentEnable(true);
        PackageInfo dbs = new PackageInfo();
        dbs.packageName = "sg.com.eftpos.mobilepos.dbs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dbs);
        long salesNo = order();
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();

        PaymentFlow.choose(payment, "PAX Payment - DBS");
        payment.findViewById(R.id.pax_pay_button).performClick();
        ShadowActivity.IntentForResult sale = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(6699, sale.requestCode);
        assertEquals("sg.com.eftpos.mobilepos.dbs", sale.intent.getComponent().getPackageName());
        JsonObject request = JsonParser.parseString(sale.intent.getStringExtra("Request")).getAsJsonObject();
        assertEquals("740", request.get("amount").getAsString());

        // The terminal app answers with the amount in cents.
        String response = "{\"responseCode\":\"00\",\"amount\":\"740\",\"productCode\":\"visa\","
                + "\"retTransRef\":\"000123\",\"transRef\":\"RRN-88812\"}";
        shadowOf(payment).receiveResult(sale.intent, Activity.RESULT_OK, new Intent().putExtra("Response", response));
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        JsonObject paid = PaymentFlow.payments(salesNo).get(0);
        assertEquals("other", paid.get("method").getAsString());
        assertEquals("VISA-PAX", paid.get("cardType").getAsString());
        assertEquals("000123", paid.get("reference").getAsString());
        assertEquals(7.40, paid.get("amount").getAsDouble(), 0.001);
    }

    private static BackendServer.Call query(int from) {
        List<BackendServer.Call> calls = PaymentFlow.server.requests();
        for (BackendServer.Call call : calls.subList(from, calls.size())) {
            if (call.method.equals("GET") && call.path.equals("/logic/v2/payments/ewallet")) return call;
        }
        return null;
    }
}
