package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.activity.TableOrderActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.TestBackend;
import app.model.OrderType;
import app.model.Sale;
import app.order.dialog.SaleListDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DineInFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
    }

    private View table(String code) {
        return SalesFixture.row(SalesFixture.text(main.getWindow().getDecorView(), code));
    }

    private MainActivity start() throws Exception {
        main = SalesFixture.start(MainActivity.class, null);
        TestBackend.idleUntil(() -> table("A2").findViewById(R.id.table_indicator_container) != null
                && table("A2").findViewById(R.id.table_indicator_container).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void tableMapMarksOnlyTheTablesWithAnOpenSale() throws Exception {
        SalesFixture.order(OrderType.DINE_IN, "A2", null);
        start();
        assertEquals(View.GONE, table("A1").findViewById(R.id.table_indicator_container).getVisibility());
        assertEquals(View.GONE, table("P1").findViewById(R.id.table_indicator_container).getVisibility());
    }

    @Test
    public void openingAnOccupiedTableListsItsSalesAndOpensTheChosenOne() throws Exception {
        Sale sale = SalesFixture.order(OrderType.DINE_IN, "A2", null);
        start();
        table("A2").performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SaleListDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View row = SalesFixture.text(dialog.getWindow().getDecorView(), String.valueOf(sale.getSalesNo()));
        assertNotNull(SalesFixture.text(dialog.getWindow().getDecorView(), "Create a new sale"));
        SalesFixture.row(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(sale.getSalesNo()), next.getStringExtra("sales_no_extra"));
        assertEquals("A2", next.getStringExtra("table_name_extra"));
    }

    @Test
    public void openingAFreeTableStartsANewOrder() throws Exception {
        SalesFixture.order(OrderType.DINE_IN, "A2", null);
        start();
        table("A1").performClick();
        TestBackend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A1", next.getStringExtra("table_name_extra"));
        assertNull(next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.DINE_IN, next.getSerializableExtra("order_type_extra"));
    }
}
