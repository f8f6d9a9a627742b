package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.TestBackend;
import app.data.store.CartDao;
import app.order.dialog.DeliveryTypeDialog;
import app.prefs.OrderingConfig;
import backend.BackendServer;

/** New orders from the main screen to a placed sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TakeOrderTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        OrderScreens.outletReady();
    }

    @After
    public void tearDown() {
        OrderScreens.close();
    }

    @Test
    public void dineInOrderFromTableToPlacedSale() throws Exception {
        OrderingConfig.getInstance().getEditor().setForceEnterPaxNumberForNewSale(true);
        MainActivity main = OrderScreens.main();
        ActivityController<TableOrderActivity> orderScreen = OrderScreens.newOrderAtTable(main, "A1");
        TableOrderActivity order = orderScreen.get();
        TabLayout tabs = order.findViewById(R.id.contentTabLayout);
        assertEquals("CART", tabs.getTabAt(0).getText());
        assertEquals("ORDERED LIST", tabs.getTabAt(1).getText());

        Dialog pax = ShadowDialog.getLatestDialog();
        ((QuantitySelectorView) pax.findViewById(R.id.pax_quantity_selector)).getIncrementButton().performClick();
        pax.findViewById(R.id.btn_apply).performClick();

        order.findViewById(R.id.addNewItemButton).performClick();
        AddOrderActivity add = OrderScreens.follow(order, AddOrderActivity.class).get();
        TestBackend.idleUntil(() -> OrderScreens.withText(add.getWindow().getDecorView(), "Kopi O") != null);
        OrderScreens.tapRow(add.getWindow().getDecorView(), "Kopi O");
        ProductItemActivity item = OrderScreens.follow(add, ProductItemActivity.class).get();
        assertNull("one item screen a tap", shadowOf(add).getNextStartedActivity());
        item.findViewById(R.id.btn_num_2).performClick();
        ((EditText) item.findViewById(R.id.remark_edit_text)).setText("no sugar");
        item.findViewById(R.id.addToCartButton).performClick();
        assertTrue(item.isFinishing());
        add.findViewById(R.id.btn_dismiss_menu).performClick();
        order = OrderScreens.back(orderScreen);

        OrderScreens.placeOrder(order, "less ice");
        JsonObject sale = OrderScreens.lastSale(server);
        assertEquals("A1", sale.get("orderNo").getAsString());
        assertEquals(2, sale.get("paxNo").getAsInt());
        assertEquals("less ice", sale.get("remark").getAsString());
        JsonObject line = sale.getAsJsonArray("salesItems").get(0).getAsJsonObject();
        assertEquals("Kopi O", line.get("itemName").getAsString());
        assertEquals(2, line.get("quantity").getAsDouble(), 0);
        assertEquals("no sugar", line.get("remark").getAsString());
        // 7.00 + 10% service + 6% tax = 8.162, rounded to 0.05
        assertEquals(8.15, sale.get("totalAmount").getAsDouble(), 0.001);
        assertTrue(CartDao.listInArea(OrderScreens.OUTLET, "Indoor", "A1").isEmpty());

        OrderScreens.closePlaced(order);
        assertNull("payment only when redirect is on", shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void takeAwayUsesTheRunningNumberAndGoesOnToPayment() throws Exception {
        OrderingConfig.getInstance().getEditor().setUseRunningNumber(true).setRunningNumberPrefix("T")
                .setRunningNumber(7).setRedirectPayment(true);
        MainActivity main = OrderScreens.main();
        ((ViewPager) main.findViewById(R.id.area_view_pager)).setCurrentItem(1);
        TestBackend.idle();
        ExtendedFloatingActionButton fab = main.findViewById(R.id.extended_fab_action_take_away);
        assertEquals("TAKE AWAY", fab.getText().toString());
        fab.performClick();
        ActivityController<TableOrderActivity> orderScreen = OrderScreens.follow(main, TableOrderActivity.class);
        assertEquals("Order [T7]", orderScreen.get().getSupportActionBar().getTitle().toString());

        TableOrderActivity order = OrderScreens.addToCart(orderScreen, "Food", "Mains", "Nasi Lemak", 1);
        OrderScreens.placeOrder(order, "");
        JsonObject sale = OrderScreens.lastSale(server);
        assertEquals("Take Away", sale.get("salesType").getAsString());
        assertEquals("T7", sale.get("orderNo").getAsString());
        assertEquals(8, OrderingConfig.getInstance().getRunningNumber());

        OrderScreens.closePlaced(order);
        Intent payment = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
    }

    @Test
    public void deliveryWithOptionalPaymentOpensNoPaymentWhenRedirectIsOff() throws Exception {
        OrderingConfig.getInstance().getEditor().setShowDelivery(true);
        MainActivity main = OrderScreens.main();
        ((ViewPager) main.findViewById(R.id.area_view_pager)).setCurrentItem(2);
        TestBackend.idle();
        main.findViewById(R.id.extended_fab_action_delivery).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DeliveryTypeDialog);
        TestBackend.idle();
        OrderScreens.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lalamove");
        ActivityController<TableOrderActivity> orderScreen = OrderScreens.follow(main, TableOrderActivity.class);

        TableOrderActivity order = OrderScreens.addToCart(orderScreen, "Food", "Mains", "Nasi Lemak", 1);
        OrderScreens.placeOrder(order, "");
        JsonObject sale = OrderScreens.lastSale(server);
        assertEquals("Lalamove", sale.get("deliveryType").getAsString());

        OrderScreens.closePlaced(order);
        assertNull(shadowOf(order).getNextStartedActivity());
    }
}
