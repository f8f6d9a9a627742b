package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.activity.OrderScreens;
import com.obtevia.renvivik.fnbgo.activity.ProductItemActivity;
import com.obtevia.renvivik.fnbgo.activity.TableOrderActivity;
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

import java.util.Collections;
import java.util.List;

import app.TestBackend;
import app.api.SalesRequests;
import app.data.model.Sale;
import app.data.store.CartDao;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.order.dialog.ConfirmOrderDialog;
import app.prefs.OrderingConfig;
import app.session.SessionManager;
import backend.BackendServer;

/** The CART tab of a new take-away order: its lines, changing them, and pricing with a promo code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CartTest {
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

    private ActivityController<TableOrderActivity> newTakeAway() throws InterruptedException {
        main.openTableOrder("take away", "", OrderType.TAKE_AWAY, null);
        return OrderScreens.follow(main, TableOrderActivity.class);
    }

    private static List<Sale> cart() {
        return CartDao.listInArea(OrderScreens.OUTLET, "take away", "");
    }

    private static int rows(TableOrderActivity order) {
        return ((RecyclerView) order.findViewById(R.id.cartRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void quantityChangeAndDeleteWriteToTheCart() throws Exception {
        ActivityController<TableOrderActivity> orderScreen = newTakeAway();
        OrderScreens.addToCart(orderScreen, "Beverages", "Tea", "Teh Tarik", 1);
        TableOrderActivity order = OrderScreens.addToCart(orderScreen, "Food", "Mains", "Mee Goreng", 1);
        View screen = order.getWindow().getDecorView();

        OrderScreens.tapRow(screen, "Teh Tarik");
        Dialog change = ShadowDialog.getLatestDialog();
        ((QuantitySelectorView) change.findViewById(R.id.item_quantity_selector)).getIncrementButton().performClick();
        change.findViewById(R.id.button_apply).performClick();
        TestBackend.idle();
        assertEquals(2, cart().get(0).getTax(), 0);
        assertEquals("x2", ((TextView) OrderScreens.withText(screen, "x2")).getText().toString());

        OrderScreens.tapRow(screen, "Mee Goreng");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertEquals(1, cart().size());
        assertEquals("Teh Tarik", cart().get(0).getPaymentMethod());
        assertEquals(1, rows(order));
    }

    @Test
    public void editShowsTheSavedRemarkAndUpdatesTheSameLine() throws Exception {
        ActivityController<TableOrderActivity> orderScreen = newTakeAway();
        ProductItemActivity item = OrderScreens.openItem(orderScreen.get(), "Beverages", "Coffee", "Kopi O");
        ((EditText) item.findViewById(R.id.remark_edit_text)).setText("no sugar");
        item.findViewById(R.id.addToCartButton).performClick();
        TableOrderActivity order = OrderScreens.back(orderScreen);

        OrderScreens.tapRow(order.getWindow().getDecorView(), "Kopi O");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_edit).performClick();
        ProductItemActivity edit = OrderScreens.follow(order, ProductItemActivity.class).get();
        EditText remark = edit.findViewById(R.id.remark_edit_text);
        assertEquals("no sugar", remark.getText().toString());
        remark.setText("less sugar");
        edit.findViewById(R.id.btn_num_3).performClick();
        edit.findViewById(R.id.addToCartButton).performClick();

        assertEquals(1, cart().size());
        assertEquals("less sugar", cart().get(0).getReceiptNumber());
        assertEquals(3, cart().get(0).getTax(), 0);
    }

    @Test
    public void promoCodeIsPricedByTheServerBeforePlacing() throws Exception {
        OrderingConfig.getInstance().getEditor().setUseLocalDomain(false);
        ActivityController<TableOrderActivity> orderScreen = newTakeAway();
        TableOrderActivity order = OrderScreens.addToCart(orderScreen, "Food", "Mains", "Nasi Lemak", 2);
        ((EditText) order.findViewById(R.id.promo_code_input)).setText("WELCOME10");
        order.findViewById(R.id.placeOrderButton).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmOrderDialog);

        Dialog confirm = ShadowDialog.getLatestDialog();
        // 25.80 less 10% = 23.22; 6% tax 1.39; 24.61 rounds to 24.60
        assertEquals("-RM 2.58", ((TextView) confirm.findViewById(R.id.discount_amount_text)).getText().toString());
        assertEquals("RM 24.60", ((TextView) confirm.findViewById(R.id.total_price_text)).getText().toString());
        confirm.findViewById(R.id.action_fireOrder).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        JsonObject sale = OrderScreens.lastSale(server);
        assertEquals("WELCOME10", sale.get("promoCode").getAsString());
        assertEquals(24.60, sale.get("totalAmount").getAsDouble(), 0.001);
        assertTrue(cart().isEmpty());
    }

    @Test
    public void anOrderTheServerRefusesKeepsTheCart() throws Exception {
        String token = SessionManager.getInstance().getSavedAccount().getAccessToken();
        app.model.Sale sale = SalesRequests.createOrder(RuntimeEnvironment.getApplication(), token, "", OrderScreens.OUTLET, "",
                Collections.singletonList(new ModifiedSalesItem("1003", "Teh Tarik", 1, 3.80, "", Collections.emptyList())),
                OrderType.TAKE_AWAY, "", "", false, 0, null, "", "", null).blockingGet();
        main.openTableOrderWithItem("take away", "", String.valueOf(sale.getSalesNo()), OrderType.TAKE_AWAY, 0, "", "open", sale.getOrderSource());
        ActivityController<TableOrderActivity> orderScreen = OrderScreens.follow(main, TableOrderActivity.class);
        TestBackend.idleUntil(() -> orderScreen.get().findViewById(R.id.addNewItemButton) != null);
        TableOrderActivity order = OrderScreens.addToCart(orderScreen, "Beverages", "Coffee", "Kopi O", 1);
        // voided from another till meanwhile
        SalesRequests.updateSaleDetails(token, String.valueOf(sale.getSalesNo()), "daniel", OrderScreens.OUTLET, "void", false)
                .blockingAwait();

        OrderScreens.placeOrder(order, "");
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(OrderScreens.withText(failed.getWindow().getDecorView(), "Place order failed"));
        assertTrue(((TextView) failed.findViewById(android.R.id.message)).getText().toString().contains("is cancelled"));
        assertEquals(1, cart().size());
        assertFalse(order.isFinishing());
    }
}
