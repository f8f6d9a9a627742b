package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.activity.PaymentActivity;
import com.obtevia.renvivik.fnbgo.activity.SettingActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.TestBackend;
import app.api.MenuManagerRequests;
import app.prefs.OrderingConfig;

/** Each settings page, opened from SettingActivity, saves what the rest of the app reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private OrderingConfig config;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
        config = OrderingConfig.getInstance();
    }

    /** Types into an InputTextDialog2 (the running number and count dialogs) and applies. */
    private static void applyInput(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText(text);
        dialog.findViewById(R.id.action_apply).performClick();
        TestBackend.idle();
    }

    @Test
    public void domainPageSetsTheHostRequestsGoTo() {
        config.getEditor().setHostAddress("192.0.2.1");
        DomainSettingFragment page = SettingsPages.open(SettingsPages.openSettings(), "pref_key_domain", "SettingDomain");

        SettingsPages.click(page, "pref_key_host");
        EditTextPreference host = (EditTextPreference) page.findPreference("pref_key_host");
        host.getEditText().setText("127.0.0.1:80");
        ((AlertDialog) host.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();

        assertEquals("127.0.0.1:80", host.getSummary());
        assertEquals(2, MenuManagerRequests.getMenuLocations("tok-aisyah-7f3a").blockingGet().size());
    }

    private static List<String> tabsOfMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idle();
        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.area_view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        return titles;
    }

    @Test
    public void productMenuPageSetsTheMainScreensSalesTypes() {
        ProductMenuSettingsFragment page = SettingsPages.open(SettingsPages.openSettings(), "pref_key_product_menu", "SettingProductMenu");
        SettingsPages.click(page, "pref_key_enable_take_away");
        SettingsPages.click(page, "pref_key_enable_delivery");
        SettingsPages.click(page, "pref_key_enable_drive_thru");

        assertEquals(List.of("DINE IN", "DELIVERY", "DRIVE THRU"), tabsOfMainScreen());
    }

    private static String takeAwayLabel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idle();
        ((ViewPager) main.findViewById(R.id.area_view_pager)).setCurrentItem(1);
        TestBackend.idle();
        main.findViewById(R.id.extended_fab_action_take_away).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getStringExtra("table_name_extra");
    }

    @Test
    public void orderingPageRunningNumberLabelsTakeAwayOrdersAndSwitchingOffResetsIt() {
        SettingActivity settings = SettingsPages.openSettings();
        OrderingSettingsFragment page = SettingsPages.open(settings, "pref_key_ordering_flow", "SettingOrderingFlow");
        SettingsPages.click(page, "pref_key_running_number_switch");
        SettingsPages.click(page, "pref_key_running_number_prefix");
        applyInput("T");
        SettingsPages.click(page, "pref_key_maximum_running_number");
        applyInput("50");
        SettingsPages.click(page, "pref_key_minimum_running_number");
        applyInput("50");
        assertEquals("Min Running Number cannot same as or more than Max Running Number", ShadowToast.getTextOfLatestToast());
        SettingsPages.click(page, "pref_key_minimum_running_number");
        applyInput("7");
        assertEquals("T7", takeAwayLabel());

        SettingsPages.click(page, "pref_key_running_number_switch");
        assertFalse(((SwitchPreference) page.findPreference("pref_key_running_number_switch")).isChecked());
        assertEquals("", takeAwayLabel());
        assertEquals("0", page.findPreference("pref_key_minimum_running_number").getSummary());
        assertEquals("1000", page.findPreference("pref_key_maximum_running_number").getSummary());
        SettingsPages.click(page, "pref_key_running_number_switch");
        assertEquals("0", takeAwayLabel());
    }

    private static List<String> paymentMethodsOffered(SettingActivity from) {
        PaymentActivity.launch(from, "A1", "100001");
        Intent intent = shadowOf(from).getNextStartedActivity();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        Spinner spinner = payment.findViewById(R.id.payment_method_spinner);
        List<String> methods = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) methods.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return methods;
    }

    @Test
    public void paymentPageSetsTheMethodsThePaymentScreenOffers() {
        SettingActivity settings = SettingsPages.openSettings();
        SettingPaymentFragment page = SettingsPages.open(settings, "pref_key_payment", "SettingPayment");
        SettingsPages.click(page, "pref_key_payment_switch");
        SettingsPages.click(page, "pref_key_cash_switch");
        SettingsPages.click(page, "pref_key_other_payment_switch");
        SettingsPages.click(page, "pref_key_boost_switch");
        assertEquals("Please key in Outlet POS ID", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Cash", "Other Payments"), paymentMethodsOffered(settings));

        // Mifare excludes every other method.
        SettingsPages.click(page, "pref_key_mifare_switch");
        assertEquals(List.of("Mifare"), paymentMethodsOffered(settings));
        SettingsPages.click(page, "pref_key_cash_switch");
        assertEquals(List.of("Cash"), paymentMethodsOffered(settings));
    }

    @Test
    public void mifarePageFromThePaymentPageSetsTheCardExpiry() {
        SettingActivity settings = SettingsPages.openSettings();
        SettingPaymentFragment payment = SettingsPages.open(settings, "pref_key_payment", "SettingPayment");
        SettingsPages.click(payment, "pref_key_mifare_setting");
        settings.getFragmentManager().executePendingTransactions();
        MifareSettingFragment page = (MifareSettingFragment) settings.getFragmentManager().findFragmentByTag("SettingMifare");

        SettingsPages.click(page, "pref_key_mifare_expiry_duration");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("-3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertEquals("Please do not insert negative number", ShadowToast.getTextOfLatestToast());
        assertEquals(365, config.getMifareExpiryDuration());

        SettingsPages.click(page, "pref_key_mifare_expiry_duration");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("30");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertEquals(30, config.getMifareExpiryDuration());
        assertEquals("30 Day(s)", page.findPreference("pref_key_mifare_expiry_duration").getSummary());
    }

    private static EditText editTextOf(Dialog dialog) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no text field in the dialog");
    }

    /** Places an order at the stand-in as an online store would, returning its sales number. */
    private static String placeOnlineOrder(String outlet) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:80/logic/v2/sales/fnborders").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"salesOutlet\":\"" + outlet + "\",\"salesType\":\"Take Away\",\"orderSource\":\"byod\","
                + "\"salesItems\":[{\"itemId\":\"1001\",\"quantity\":1}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.getAsJsonObject("data").get("salesNo").getAsString();
    }

    @Test
    public void printerPageSetsTheNetworkPrinterAndRemarkThatLiveOrderReceiptsUse() throws Exception {
        TestBackend.signIn("OUT2", "Kopi Corner Subang");
        config.getEditor().setUseLocalDomain(false);
        app.data.store.OrderCacheDao.replaceAll(app.api.CompanyRepository.getCompanyInfo("tok-aisyah-7f3a", "OUT2").blockingGet().getCompanyInfo());
        PrinterSettingsFragment page = SettingsPages.open(SettingsPages.openSettings(), "pref_key_printing", "SettingPrinter");

        SettingsPages.click(page, "pref_key_receipt_printer");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        TestBackend.idle();
        androidx.appcompat.app.AlertDialog address = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editTextOf(address).setText(" 127.0.0.1 ");
        address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        SettingsPages.click(page, "pref_key_receipt_remark");
        androidx.appcompat.app.AlertDialog remark = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editTextOf(remark).setText("Terima kasih, come again");
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        SettingsPages.click(page, "pref_key_order_receipt_auto_print");
        assertEquals("Network Printer", page.findPreference("pref_key_receipt_printer").getSummary());

        // A live order is processed as OrderService hands it on: a NEW record and the worker.
        String salesNo = placeOnlineOrder("OUT2");
        com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase.getInstance().getLiveOrderServiceDao()
                .insertCharge(new app.model.liveorder.LiveOrderServiceData(salesNo, "C001", "OUT2", null, "tok", false))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingAwait();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The worker is given the printer address and the port 3000 it always passes.
        try (devices.NetworkPrinter printer = new devices.NetworkPrinter(3000, "TM-T82")) {
            androidx.work.WorkManager.getInstance(context).enqueue(
                    new androidx.work.OneTimeWorkRequest.Builder(com.obtevia.renvivik.fnbgo.worker.LiveOrderProcessWorker.class)
                            .setInputData(new androidx.work.Data.Builder().putString("salesNo", salesNo).build()).build());
            TestBackend.idleUntil(() -> new String(printer.received(), java.nio.charset.StandardCharsets.ISO_8859_1)
                    .contains("Terima kasih, come again"));
            assertEquals(1, printer.connections());
        }
    }

    @Test
    public void aboutPageShowsTheSessionsLicenceKeyAndCompany() {
        AboutFragment page = SettingsPages.open(SettingsPages.openSettings(), "pref_key_about", "SettingAbout");
        assertEquals("tok-aisyah-7f3a", page.findPreference("pref_key_license_key").getSummary());
        assertEquals("C001", page.findPreference("pref_key_com_id").getSummary());
    }
}
