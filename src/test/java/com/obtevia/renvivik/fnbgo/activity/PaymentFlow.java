package com.obtevia.renvivik.fnbgo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TestBackend;
import app.api.SalesRequests;
import app.cart.ui.SettingPaymentFragment;
import app.data.store.DeliveryDao;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.printing.Outlet;
import app.prefs.OrderingConfig;
import app.session.SessionManager;
import backend.BackendServer;

/**
 * Shared steps of the payment tests: a signed-in cashier at the Bangsar outlet with payments on,
 * an order placed on the backend stand-in as the cart places it, and the payment screen opened as
 * the cart and a sale's details open it (PaymentActivity.launch).
 */
final class PaymentFlow {
    static final String OUTLET = "OUT1";
    static final String PRINT_ACTION = "com.obtevia.renvivik.printing.intent.action.PRINT";
    static final String PRINT_DATA = "com.obtevia.renvivik.printing.intent.extra.pd";

    static BackendServer server;

    static void setUp() throws Exception {
        server = TestBackend.start();
        // With the outlet's details for receipts, which InitializationActivity stores after login.
        Outlet.signIn();
        OrderingConfig.getInstance().getEditor().setPaymentEnable(true);
    }

    /** Signs out: the signed-in account lives in a process-wide store that outlasts the test. */
    static void tearDown() {
        SessionManager.getInstance().logout();
    }

    static OrderingConfig.ConfigEditor settings() {
        return OrderingConfig.getInstance().getEditor();
    }

    static ModifiedSalesItem item(String itemId, String name, double quantity, double price) {
        return new ModifiedSalesItem(itemId, name, quantity, price, null, null);
    }

    /** Places an order as CartFragment does and returns its sales number. */
    static long placeOrder(OrderType type, String table, String deliveryType, ModifiedSalesItem... items) {
        Application app = RuntimeEnvironment.getApplication();
        app.model.Sale sale = SalesRequests.createOrder(app, "tok-aisyah-7f3a", "", OUTLET, table,
                Arrays.asList(items), type, "aisyah", "", false, 1, deliveryType, null, null, null).blockingGet();
        return sale.getSalesNo();
    }

    /** Opens the payment page of the settings screen. */
    static SettingPaymentFragment paymentSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.openPage("SettingPayment");
        TestBackend.idle();
        return (SettingPaymentFragment) settings.getFragmentManager().findFragmentByTag("SettingPayment");
    }

    /** Switches a payment method on in the settings page, as the user taps its switch. */
    static void switchOn(SettingPaymentFragment page, String key) {
        ((SwitchPreference) page.findPreference(key)).setChecked(true);
        TestBackend.idle();
    }

    /** Opens the payment screen as the cart does after placing and waits for the sale to load. */
    static ActivityController<PaymentActivity> open(String table, long salesNo) throws InterruptedException {
        // The cart's and the sale details' screen, which PaymentActivity.launch is called from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentActivity.launch(host, table, String.valueOf(salesNo));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        View root = controller.get().findViewById(R.id.payment_root_container);
        TestBackend.idleUntil(() -> root.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Picks a method in the payment method list. */
    static void choose(PaymentActivity activity, String method) {
        Spinner spinner = activity.findViewById(R.id.payment_method_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (method.equals(spinner.getItemAtPosition(i))) {
                // The first method is chosen when the list is laid out; Robolectric's spinner
                // would report choosing it again.
                if (spinner.getSelectedItemPosition() != i) spinner.setSelection(i);
                TestBackend.idle();
                return;
            }
        }
        throw new AssertionError(method + " is not offered");
    }

    /** Installs the print add-on app that OrderPrinter hands its jobs to. */
    static void installPrintAddOn() throws Exception {
        ComponentName activity = new ComponentName("com.obtevia.renvivik.printing", "com.obtevia.renvivik.printing.PrintActivity");
        IntentFilter filter = new IntentFilter(PRINT_ACTION);
        filter.addDataType("*/*");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    /** Stores the outlet's delivery types as the main screen does before a delivery order. */
    static void syncDeliveryTypes() {
        DeliveryDao.replaceForLocation(OUTLET, SalesRequests.getSalesProducts("tok-aisyah-7f3a", OUTLET).blockingGet());
    }

    /** The stand-in's record of a sale. */
    static JsonObject sale(long salesNo) {
        for (JsonElement e : server.sales()) {
            if (e.getAsJsonObject().get("salesNo").getAsLong() == salesNo) return e.getAsJsonObject();
        }
        throw new AssertionError("no sale " + salesNo);
    }

    /** How many payment records the app posted for a sale. */
    static int paymentPosts(long salesNo) {
        int posts = 0;
        for (BackendServer.Call call : server.requests()) {
            if (call.method.equals("POST") && call.path.equals("/logic/v2/sales/payments")
                    && call.body.contains("\"salesNo\":\"" + salesNo + "\"")) posts++;
        }
        return posts;
    }

    /** The payments the stand-in stored for a sale. */
    static List<JsonObject> payments(long salesNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.payments()) {
            if (e.getAsJsonObject().get("invoiceId").getAsString().equals(String.valueOf(salesNo))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private PaymentFlow() {
    }
}
