package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonParser;

import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.activity.PaymentActivity;
import com.obtevia.renvivik.fnbgo.activity.SettingActivity;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.OrderService;
import com.obtevia.renvivik.fnbgo.worker.LiveOrderProcessWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.TestBackend;
import app.api.CompanyRepository;
import app.api.MenuManagerRequests;
import app.data.store.OrderCacheDao;
import app.model.liveorder.LiveOrderServiceData;
import app.prefs.OrderingConfig;
import app.session.SessionManager;
import devices.NetworkPrinter;
import io.reactivex.schedulers.Schedulers;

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

    @After
    public void tearDown() {
        // The session manager outlives the test; leave no one signed in.
        SessionManager.getInstance().logout();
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
        config.getEditor().setHostAddress("127.0.0.1:9");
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

    @Test
    public void orderingPageOrderNotificationStopsAndStartsTheOrderService() {
        config.getEditor().setUseLocalDomain(false);
        OrderingSettingsFragment page = SettingsPages.open(SettingsPages.openSettings(), "pref_key_ordering_flow", "SettingOrderingFlow");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();

        SettingsPages.click(page, "pref_key_order_notification");
        assertFalse(config.isOrderNotificationSound());
        assertEquals(OrderService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        SettingsPages.click(page, "pref_key_order_notification");
        assertTrue(config.isOrderNotificationSound());
        assertEquals(OrderService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Without an outlet the notification cannot be turned on.
        SettingsPages.click(page, "pref_key_order_notification");
        config.getEditor().clearLocation();
        SettingsPages.click(page, "pref_key_order_notification");
        assertEquals("Please configure location", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBoxPreference) page.findPreference("pref_key_order_notification")).isChecked());
        assertFalse(config.isOrderNotificationSound());
        assertEquals(null, app.getNextStartedService());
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
        SettingsPages.click(page, "pref_key_outlet_pos_id");
        Dialog posId = ShadowDialog.getLatestDialog();
        ((EditText) posId.findViewById(R.id.pos_id_text)).setText("POS-BSR-01");
        posId.findViewById(R.id.action_apply).performClick();
        SettingsPages.click(page, "pref_key_boost_switch");
        assertEquals(List.of("Cash", "Boost", "Other Payments"), paymentMethodsOffered(settings));
        assertEquals("POS-BSR-01", config.getOutletPosId());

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

    /** Places an order at the stand-in as the online store would; returns its sales number. */
    private static String placeOnlineOrder(String outlet) throws Exception {
        return TestBackend.post("/logic/v2/sales/fnborders", "{\"salesOutlet\":\"" + outlet + "\",\"salesType\":\"Take Away\",\"orderSource\":\"byod\","
                + "\"salesItems\":[{\"itemId\":\"1001\",\"quantity\":1}]}").getAsJsonObject().get("salesNo").getAsString();
    }

    @Test
    public void printerPageSetsTheNetworkPrinterAndRemarkThatLiveOrderReceiptsUse() throws Exception {
        // Auto print is a cloud feature; the outlet's details head the receipt, as after sign-in.
        TestBackend.signIn("OUT2", "Kopi Corner Subang");
        config.getEditor().setUseLocalDomain(false);
        OrderCacheDao.replaceAll(CompanyRepository.getCompanyInfo("tok-aisyah-7f3a", "OUT2").blockingGet().getCompanyInfo());
        PrinterSettingsFragment page = SettingsPages.open(SettingsPages.openSettings(), "pref_key_printing", "SettingPrinter");

        SettingsPages.click(page, "pref_key_receipt_printer");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        TestBackend.idle();
        SettingsPages.applyText(" 127.0.0.1 ");
        SettingsPages.click(page, "pref_key_receipt_remark");
        SettingsPages.applyText("Terima kasih, come again");
        SettingsPages.click(page, "pref_key_order_receipt_auto_print");
        assertEquals("Network Printer", page.findPreference("pref_key_receipt_printer").getSummary());

        // A live order handed on as OrderService does: a NEW record, then the worker.
        String salesNo = placeOnlineOrder("OUT2");
        AppDatabase.getInstance().getLiveOrderServiceDao()
                .insertCharge(new LiveOrderServiceData(salesNo, "C001", "OUT2", null, "tok", false))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // The address carries no port, so the worker connects on the printer's standard port.
        try (NetworkPrinter printer = new NetworkPrinter(9100, "TM-T82")) {
            WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(new OneTimeWorkRequest.Builder(LiveOrderProcessWorker.class)
                    .setInputData(new Data.Builder().putString("salesNo", salesNo).build()).build());
            TestBackend.idleUntil(() -> new String(printer.received(), StandardCharsets.ISO_8859_1).contains("Terima kasih, come again"));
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
