package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.TestBackend;
import app.api.DeliveryChargeRepository;
import app.api.SalesRequests;
import app.data.store.CartDao;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.Sale;
import app.model.liveorder.LiveOrderResponse;
import app.order.dialog.PaxSelectionDialog;
import app.order.dialog.TableSelectionDialog;
import app.prefs.OrderingConfig;
import app.session.SessionManager;
import backend.BackendServer;

/** The order screen: pax, existing sales, change table, guest check, leaving with a cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TableOrderTest {
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        OrderScreens.outletReady();
        main = OrderScreens.main();
    }

    @After
    public void tearDown() {
        OrderScreens.close();
    }

    private static String token() {
        return SessionManager.getInstance().getSavedAccount().getAccessToken();
    }

    /** An open sale placed on the stand-in as the cart places one. */
    private static Sale placed(OrderType type, String table, int pax, ModifiedSalesItem... items) {
        return SalesRequests.createOrder(RuntimeEnvironment.getApplication(), token(), "", OrderScreens.OUTLET, table,
                Arrays.asList(items), type, "", "", false, pax, null, "", "", null).blockingGet();
    }

    private static ModifiedSalesItem item(String id, String name, double price) {
        return new ModifiedSalesItem(id, name, 1, price, "", Collections.emptyList());
    }

    /**
     * The table's open sales handed to the list the main screen shows, then the sale picked from
     * it. They are asked for under the source the sale was written with.
     */
    private ActivityController<TableOrderActivity> openFromTableList(String table, Sale sale) throws Exception {
        List<Sale> open = SalesRequests.getSalesList(token(), OrderScreens.OUTLET, table, "dine in", "open", 100,
                sale.getOrderSource()).blockingGet();
        new DineInOrderObserver(main, "Indoor", table).onSuccess(open);
        TestBackend.idle();
        OrderScreens.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.valueOf(sale.getSalesNo()));
        return OrderScreens.follow(main, TableOrderActivity.class);
    }

    private static AlertDialog closeLatest() {
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        return done;
    }

    @Test
    public void newDineInOrderAsksPaxOnceAndBackLeaves() throws Exception {
        OrderingConfig.getInstance().getEditor().setForceEnterPaxNumberForNewSale(true);
        TableOrderActivity first = OrderScreens.newOrderAtTable(main, "A1").get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back).performClick();
        assertTrue(first.isFinishing());

        ActivityController<TableOrderActivity> orderScreen = OrderScreens.newOrderAtTable(main, "A2");
        Dialog pax = ShadowDialog.getLatestDialog();
        assertTrue(pax instanceof PaxSelectionDialog);
        pax.findViewById(R.id.btn_apply).performClick();
        OrderScreens.back(orderScreen);
        assertSame("not asked again on return", pax, ShadowDialog.getLatestDialog());
        assertEquals(1, orderScreen.get().getPaxNumber());
    }

    @Test
    public void paxAndTableChangeOnAnOpenSale() throws Exception {
        Sale sale = placed(OrderType.DINE_IN, "A1", 2, item("1001", "Kopi O", 3.50));
        TableOrderActivity order = openFromTableList("A1", sale).get();
        Menu menu = ((Toolbar) order.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_change_table).isVisible());

        menu.performIdentifierAction(R.id.action_pax, 0);
        Dialog pax = ShadowDialog.getLatestDialog();
        ((QuantitySelectorView) pax.findViewById(R.id.pax_quantity_selector)).getIncrementButton().performClick();
        pax.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        closeLatest();
        assertEquals(3, order.getPaxNumber());
        assertEquals(3, OrderScreens.lastSale(server).get("paxNo").getAsInt());

        menu.performIdentifierAction(R.id.action_change_table, 0);
        TestBackend.idle();
        Dialog tables = ShadowDialog.getLatestDialog();
        assertTrue(tables instanceof TableSelectionDialog);
        assertNull("the sale's own table is not offered", OrderScreens.withText(tables.getWindow().getDecorView(), "Indoor: A1"));
        OrderScreens.tapRow(tables.getWindow().getDecorView(), "Indoor: A3");
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("A3", OrderScreens.lastSale(server).get("orderNo").getAsString());
        closeLatest();
        assertTrue(order.isFinishing());
    }

    @Test
    public void kitchenMessageIsNotSentYet() throws Exception {
        Sale sale = placed(OrderType.DINE_IN, "P1", 2, item("1003", "Teh Tarik", 3.80));
        TableOrderActivity order = openFromTableList("P1", sale).get();
        // the screens' own loads, and the table list's first refresh half a second after it
        // opens, are answered before counting
        TestBackend.idleUntil(() -> server.isQuiet(600));
        int before = server.requests().size();
        ((Toolbar) order.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_message_kitchen, 0);
        Dialog message = ShadowDialog.getLatestDialog();
        message.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        assertTrue(message.isShowing());

        ((EditText) message.findViewById(R.id.message_edit_text)).setText("Table P1 allergic to nuts");
        message.findViewById(R.id.btn_send).performClick();
        assertEquals("Kitchen message is not ready yet", ShadowToast.getTextOfLatestToast());
        assertFalse(message.isShowing());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void guestCheckSendsTheSaleWithoutDeliveryChargeLines() throws Exception {
        // The delivery-charge rule as synchronizing stores it
        AppDatabase.getInstance().getDeliveryChargeDao()
                .insert(new LiveOrderResponse(DeliveryChargeRepository.getDeliveryCharge(token()).blockingGet()))
                .subscribeOn(Schedulers.io()).blockingAwait();
        Sale sale = placed(OrderType.DINE_IN, "A2", 2, item("1001", "Kopi O", 3.50), item("1008", "Delivery Charge", 5));
        TableOrderActivity order = openFromTableList("A2", sale).get();

        ((Toolbar) order.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_print_guest_check, 0);
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        BackendServer.Call print = OrderScreens.lastCall(server, "/logic/v2/sales/printGuestCheck");
        JsonObject body = JsonParser.parseString(print.body).getAsJsonObject();
        assertEquals(String.valueOf(sale.getSalesNo()), body.get("salesNo").getAsString());
        JsonArray items = body.getAsJsonArray("salesItems");
        assertEquals(1, items.size());
        assertEquals("Kopi O", items.get(0).getAsJsonObject().get("itemName").getAsString());
    }

    @Test
    public void existingTakeAwaySaleOpensFromItsListAndTakesMoreItems() throws Exception {
        Sale sale = placed(OrderType.TAKE_AWAY, "", 0, item("1003", "Teh Tarik", 3.80));
        main = OrderScreens.main();
        ((ViewPager) main.findViewById(R.id.area_view_pager)).setCurrentItem(1);
        TestBackend.idleUntil(() -> OrderScreens.withText(main.getWindow().getDecorView(), "Sales " + sale.getSalesNo()) != null);
        OrderScreens.tapRow(main.getWindow().getDecorView(), "Sales " + sale.getSalesNo());
        ActivityController<TableOrderActivity> orderScreen = OrderScreens.follow(main, TableOrderActivity.class);
        TabLayout tabs = orderScreen.get().findViewById(R.id.contentTabLayout);
        TestBackend.idleUntil(() -> tabs.getTabCount() > 0);
        assertEquals("CART", tabs.getTabAt(0).getText());
        assertEquals("ORDERED LIST", tabs.getTabAt(1).getText());

        TableOrderActivity order = OrderScreens.addToCart(orderScreen, "Food", "Mains", "Mee Goreng", 1);
        OrderScreens.placeOrder(order, "");
        JsonObject updated = OrderScreens.lastSale(server);
        assertEquals(sale.getSalesNo(), updated.get("salesNo").getAsLong());
        assertEquals(2, updated.getAsJsonArray("salesItems").size());
    }

    @Test
    public void leavingWithACartAsksKeepOrClear() throws Exception {
        main.openTableOrder("take away", "", OrderType.TAKE_AWAY, null);
        ActivityController<TableOrderActivity> orderScreen = OrderScreens.follow(main, TableOrderActivity.class);
        TableOrderActivity order = OrderScreens.addToCart(orderScreen, "Beverages", "Coffee", "Kopi O", 1);
        order.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(order.isFinishing());
        assertEquals(1, CartDao.listInArea(OrderScreens.OUTLET, "take away", "").size());

        main.openTableOrder("take away", "", OrderType.TAKE_AWAY, null);
        TableOrderActivity again = OrderScreens.follow(main, TableOrderActivity.class).get();
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestBackend.idle();
        assertTrue(again.isFinishing());
        assertTrue(CartDao.listInArea(OrderScreens.OUTLET, "take away", "").isEmpty());
    }
}
