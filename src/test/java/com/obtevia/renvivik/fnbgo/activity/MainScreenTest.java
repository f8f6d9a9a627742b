package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.TestBackend;
import app.api.OrderRequests;
import app.api.SalesRequests;
import app.model.Location;
import app.data.model.PricedUnit;
import app.data.model.Setting;
import app.data.store.SalesTypeDao;
import app.data.store.TableDao;
import app.data.store.UserDao;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.TableArea;
import app.order.dialog.DeliveryTypeDialog;
import app.order.dialog.EnableOnlineOrderingDialog;
import app.order.dialog.OnlineOrderingInfoDialog;
import app.prefs.OrderingConfig;
import app.session.SessionManager;
import app.session.model.AccountInfo;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackendServer server;
    private OrderingConfig config;
    private AccountInfo account;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        config = OrderingConfig.getInstance();
        account = TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    /** The session lives on in SessionManager across tests: leave none behind. */
    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idle();
        return main;
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private static String startedFrom(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertNotNull(next.resolveActivityInfo(main.getPackageManager(), 0));
        return next.getComponent().getClassName();
    }

    private static List<String> tabs(MainActivity main) {
        PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.area_view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) titles.add(String.valueOf(adapter.getPageTitle(i)));
        return titles;
    }

    private static AlertDialog confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        return dialog;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void headerShowsUserVersionAndOutlet() {
        MainActivity main = openMain();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("aisyah@kopicorner.example", ((TextView) header.findViewById(R.id.account_username_text)).getText().toString());
        assertEquals("2.11.4", ((TextView) header.findViewById(R.id.version_text)).getText().toString());
        assertEquals("Kopi Corner Bangsar", ((TextView) main.findViewById(R.id.location_name_text)).getText().toString());
    }

    @Test
    public void tabsFollowTheEnabledOrderTypesAndEachShowsItsButton() {
        config.getEditor().setShowDineIn(false).setEnableTakeAway(true).setShowThirdParty(true)
                .setShowDelivery(true).setShowDriveThru(true);
        SalesTypeDao.replaceForLocation("OUT1",
                SalesRequests.getSalesTypeItems(account.getAccessToken(), "OUT1").blockingGet());
        for (Setting s : SalesTypeDao.listByCustomLocation("OUT1")) {
            if (s.getKey().equals("GrabFood")) {
                s.a0(true);
                SalesTypeDao.save(s);
            }
        }
        MainActivity main = openMain();
        assertEquals(Arrays.asList("TAKE AWAY", "3RD PARTY", "DELIVERY", "DRIVE THRU", "GRABFOOD"), tabs(main));

        ViewPager pager = main.findViewById(R.id.area_view_pager);
        ExtendedFloatingActionButton takeAway = main.findViewById(R.id.extended_fab_action_take_away);
        ExtendedFloatingActionButton delivery = main.findViewById(R.id.extended_fab_action_delivery);
        ExtendedFloatingActionButton driveThru = main.findViewById(R.id.extended_fab_action_drive_thru);
        assertEquals(View.VISIBLE, takeAway.getVisibility());
        assertEquals("TAKE AWAY", takeAway.getText().toString());

        pager.setCurrentItem(2);
        TestBackend.idle();
        assertEquals(View.VISIBLE, delivery.getVisibility());
        assertEquals(View.GONE, takeAway.getVisibility());

        pager.setCurrentItem(4);
        TestBackend.idle();
        assertEquals("GRABFOOD", takeAway.getText().toString());
        assertEquals(View.VISIBLE, takeAway.getVisibility());
        assertEquals(View.GONE, delivery.getVisibility());
        assertEquals(View.GONE, driveThru.getVisibility());
    }

    @Test
    public void withNoOrderTypeEnabledDineInAndTakeAwayComeBack() {
        config.getEditor().setShowDineIn(false).setEnableTakeAway(false);
        MainActivity main = openMain();
        assertEquals(Arrays.asList("DINE IN", "TAKE AWAY"), tabs(main));
        assertTrue(config.isShowDineIn());
        assertTrue(config.isEnableTakeAway());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = openMain();
        Menu menu = drawer(main);
        assertFalse(menu.findItem(R.id.action_manual_update).isVisible());
        menu.performIdentifierAction(R.id.action_session, 0);
        assertEquals(SessionActivity.class.getName(), startedFrom(main));
        menu.performIdentifierAction(R.id.action_sync, 0);
        assertEquals(SynchronizeActivity.class.getName(), startedFrom(main));
        menu.performIdentifierAction(R.id.action_sales_history, 0);
        assertEquals(SalesHistoryActivity.class.getName(), startedFrom(main));
        menu.performIdentifierAction(R.id.action_live_order_log, 0);
        assertEquals(LiveOrderLogsActivity.class.getName(), startedFrom(main));
        menu.performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingActivity.class.getName(), startedFrom(main));
    }

    @Test
    public void voidAllPendingSalesVoidsTheOutletsOpenSales() throws Exception {
        SalesRequests.createOrder(RuntimeEnvironment.getApplication(), account.getAccessToken(), "0", "OUT1", "",
                Collections.singletonList(new ModifiedSalesItem("1001", "Kopi O", 1, 3.5, "", new ArrayList<>())),
                OrderType.TAKE_AWAY, "aisyah", "", false, 1, "", "", "", "").blockingGet();
        MainActivity main = openMain();
        assertFalse(drawer(main).findItem(R.id.action_clear_pending_sales).isVisible());
        config.getEditor().setShowClearPendingSalesFunction(true);
        main = openMain();
        assertTrue(drawer(main).findItem(R.id.action_clear_pending_sales).isVisible());

        drawer(main).performIdentifierAction(R.id.action_clear_pending_sales, 0);
        AlertDialog prompt = confirm();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != prompt && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("Void All Pending Sales Success", message(ShadowDialog.getLatestDialog()));
        for (JsonElement e : server.sales()) {
            JsonObject sale = e.getAsJsonObject();
            if (sale.get("salesOutlet").getAsString().equals("OUT1")) {
                assertFalse("open".equals(sale.get("salesStatus").getAsString()));
            }
        }
    }

    @Test
    public void switchOutletClearsItAndGoesBackToInitialization() {
        MainActivity main = openMain();
        drawer(main).performIdentifierAction(R.id.action_switch_location, 0);
        confirm();
        assertEquals(InitializationActivity.class.getName(), startedFrom(main));
        assertTrue(main.isFinishing());
        assertNull(config.getLocationId());
        assertNull(config.getLocationName());
    }

    @Test
    public void logoutIsRefusedWhileACashierSessionIsOpenAndAllowedAfter() {
        TableDao.replaceForLocation("OUT1", Collections.singletonList(new TableArea()));
        UserDao.save(new PricedUnit("aisyah@kopicorner.example", 100));
        MainActivity main = openMain();
        drawer(main).performIdentifierAction(R.id.action_logout, 0);
        confirm();
        assertEquals("Currently you have a session opened\nPlease end the session before logout", message(ShadowDialog.getLatestDialog()));
        assertNotNull(SessionManager.getInstance().getSavedAccount());
        assertFalse(main.isFinishing());

        UserDao.deleteByUsername("aisyah@kopicorner.example");
        drawer(main).performIdentifierAction(R.id.action_logout, 0);
        confirm();
        assertEquals(LoginActivity.class.getName(), startedFrom(main));
        assertTrue(main.isFinishing());
        assertNull(SessionManager.getInstance().getSavedAccount());
        assertTrue(TableDao.listByLocation("OUT1").isEmpty());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void withoutASessionTheScreenLogsOutAndStops() {
        SessionManager.getInstance().logout();
        // As Android does, a screen finished in onCreate goes straight to onDestroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        assertEquals(LoginActivity.class.getName(), startedFrom(main));
        assertTrue(main.isFinishing());
        controller.destroy();
    }

    @Test
    public void takeAwayButtonOpensAnOrderWithTheNextRunningNumber() {
        config.getEditor().setUseRunningNumber(true).setRunningNumberPrefix("T").setRunningNumber(7);
        MainActivity main = openMain();
        main.findViewById(R.id.extended_fab_action_take_away).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("T7", order.getStringExtra("table_name_extra"));
        assertEquals(OrderType.TAKE_AWAY, order.getSerializableExtra("order_type_extra"));
    }

    @Test
    public void deliveryButtonOffersTheServersDeliveryTypesInLocalMode() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.extended_fab_action_delivery).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DeliveryTypeDialog);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.delivery_type_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(OrderType.DELIVERY, order.getSerializableExtra("order_type_extra"));
        assertEquals("selfdelivery", order.getStringExtra("delivery_type_extra"));

        config.getEditor().setUseLocalDomain(false);
        main.findViewById(R.id.extended_fab_action_delivery).performClick();
        assertEquals("Stay Tune for this function", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuOpensPreOrdersAndEnablesOnlineOrdering() {
        config.getEditor().setUseLocalDomain(false).setShowPreOrderForLiveOrder(true);
        MainActivity main = openMain();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_online_ordering_setting).isVisible());
        menu.performIdentifierAction(R.id.action_pre_order, 0);
        assertEquals(PreOrderListActivity.class.getName(), startedFrom(main));

        menu.performIdentifierAction(R.id.action_online_ordering_setting, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnableOnlineOrderingDialog);
        dialog.findViewById(R.id.action_enable).performClick();
        TestBackend.idle();
        assertTrue(config.isShowOnlineOrdering());
        assertTrue(tabs(main).contains("LIVE ORDER"));

        menu.performIdentifierAction(R.id.action_online_ordering_setting, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OnlineOrderingInfoDialog);
    }

    @Test
    public void onlineOrderingIconShowsWhetherTheOutletIsOpen() throws Exception {
        config.getEditor().setUseLocalDomain(false).setShowOnlineOrdering(true);
        boolean open = false;
        for (Location l : OrderRequests.getLocations(account.getAccessToken()).blockingGet()) {
            if (l.getLocationId().equals("OUT1")) open = l.isOutletOperate();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(tabs(main).contains("LIVE ORDER"));
        // The toolbar's menu is first prepared on the first frame; the icon follows on the next
        // resume, as when coming back to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.pause().resume();
        MenuItem icon = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_online_ordering_setting);
        int expected = open ? R.drawable.ic_live_order_ready : R.drawable.ic_live_order_close;
        TestBackend.idleUntil(() -> shadowOf(icon.getIcon()).getCreatedFromResId() == expected);
    }
}
