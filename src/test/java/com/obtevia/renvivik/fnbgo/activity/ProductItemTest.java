package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.TestBackend;
import app.data.model.Product;
import app.data.model.Sale;
import app.data.store.CartDao;
import app.model.OrderType;

/** The item screen as the cart's Add item opens it: variants, modifier groups, open price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductItemTest {
    private ActivityController<TableOrderActivity> orderScreen;

    @Before
    public void setUp() throws Exception {
        OrderScreens.outletReady();
        MainActivity main = OrderScreens.main();
        main.openTableOrder("take away", "", OrderType.TAKE_AWAY, null);
        orderScreen = OrderScreens.follow(main, TableOrderActivity.class);
    }

    @After
    public void tearDown() {
        OrderScreens.close();
    }

    private static List<Sale> cart() {
        return CartDao.listInArea(OrderScreens.OUTLET, "take away", "");
    }

    @Test
    public void requiredModifiersAreRefusedUntilChosenThenAdded() throws Exception {
        ProductItemActivity item = OrderScreens.openItem(orderScreen.get(), "Food", "Mains", "Satay");
        item.findViewById(R.id.addToCartButton).performClick();
        assertEquals("Please select mandatory modifier(s)", ShadowToast.getTextOfLatestToast());
        assertFalse(item.isFinishing());

        OrderScreens.tapRow(item.getWindow().getDecorView(), "Meat (choose 2)");
        Dialog meats = ShadowDialog.getLatestDialog();
        View chicken = OrderScreens.withText(meats.getWindow().getDecorView(), "Chicken");
        QuantitySelectorView count = ((ViewGroup) chicken.getParent()).findViewById(R.id.selection_selected_quantity);
        count.getIncrementButton().performClick();
        count.getIncrementButton().performClick();
        meats.findViewById(R.id.action_apply).performClick();
        TestBackend.idle();
        assertEquals("(2) Chicken", ((TextView) item.findViewById(R.id.modifierGroupSelectionsLabel)).getText().toString());

        item.findViewById(R.id.addToCartButton).performClick();
        assertTrue(item.isFinishing());
        Sale line = cart().get(0);
        assertEquals("Satay (10 sticks)", line.getPaymentMethod());
        Product meat = line.getItems().get(0);
        assertEquals("Chicken", meat.getDescription());
        assertEquals(2, meat.getQuantity());
    }

    @Test
    public void anotherVariantSetsItsNameAndPriceAndClearsTheModifiers() throws Exception {
        ProductItemActivity item = OrderScreens.openItem(orderScreen.get(), "Beverages", "Coffee", "Latte");
        View screen = item.getWindow().getDecorView();
        OrderScreens.tapRow(screen, "Add-ons");
        Dialog addOns = ShadowDialog.getLatestDialog();
        View shot = OrderScreens.withText(addOns.getWindow().getDecorView(), "Extra Shot");
        ((QuantitySelectorView) ((ViewGroup) shot.getParent()).findViewById(R.id.selection_selected_quantity))
                .getIncrementButton().performClick();
        addOns.findViewById(R.id.action_apply).performClick();
        TestBackend.idle();
        assertEquals("(1) Extra Shot", ((TextView) item.findViewById(R.id.modifierGroupSelectionsLabel)).getText().toString());

        OrderScreens.tapRow(screen, "Iced");
        assertEquals("- Not selected -", ((TextView) item.findViewById(R.id.modifierGroupSelectionsLabel)).getText().toString());
        item.findViewById(R.id.addToCartButton).performClick();
        Sale line = cart().get(0);
        assertEquals("Latte (Iced)", line.getPaymentMethod());
        assertEquals(10.00, line.getSubtotal(), 0.001);
        assertTrue(line.getItems().isEmpty());
    }

    @Test
    public void aCartLineWhoseVariantLeftTheMenuReopensOnTheDefaultVariant() throws Exception {
        OrderScreens.openItem(orderScreen.get(), "Beverages", "Coffee", "Latte").findViewById(R.id.addToCartButton).performClick();
        Sale line = cart().get(0);
        line.setCashier("2009");
        CartDao.saveCart(line);

        ProductItemActivity.startWithCartId(orderScreen.get(), line.getUuid());
        ProductItemActivity item = OrderScreens.follow(orderScreen.get(), ProductItemActivity.class).get();
        item.findViewById(R.id.addToCartButton).performClick();
        assertEquals("Latte (Hot)", cart().get(0).getPaymentMethod());
        assertEquals(9.00, cart().get(0).getSubtotal(), 0.001);
    }

    @Test
    public void openPriceTakesTheTypedPrice() throws Exception {
        ProductItemActivity item = OrderScreens.openItem(orderScreen.get(), "Food", "Sides & Others", "Kuih of the Day");
        EditText price = item.findViewById(R.id.open_price_edit_text);
        assertEquals("2.00", price.getText().toString());
        price.setText("");
        item.findViewById(R.id.addToCartButton).performClick();
        assertEquals("Please input only number", ShadowToast.getTextOfLatestToast());
        assertTrue(cart().isEmpty());

        price.setText("2.40");
        item.findViewById(R.id.addToCartButton).performClick();
        assertEquals(2.40, cart().get(0).getSubtotal(), 0.001);
    }
}
