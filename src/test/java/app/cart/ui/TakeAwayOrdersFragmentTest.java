package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.activity.TableOrderActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.TestBackend;
import app.model.OrderType;
import app.model.Sale;
import app.order.dialog.TakeAwayFilterDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class TakeAwayOrdersFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private Sale plain, grab;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        plain = SalesFixture.order(OrderType.TAKE_AWAY, "T1", null);
        grab = SalesFixture.order(OrderType.TAKE_AWAY, "T2", "GrabFood");
        SalesFixture.order(OrderType.DINE_IN, "A1", null);
    }

    private static View row(MainActivity main, Sale sale) {
        return SalesFixture.find(SalesFixture.currentTab(main), "Sales " + sale.getSalesNo());
    }

    @Test
    public void listShowsOpenTakeAwaySalesAndOpensOne() throws Exception {
        MainActivity main = SalesFixture.mainOnTab("TAKE AWAY");
        TestBackend.idleUntil(() -> row(main, plain) != null);
        assertNull(row(main, grab));
        SalesFixture.row(row(main, plain)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(plain.getSalesNo()), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.TAKE_AWAY, next.getSerializableExtra("order_type_extra"));
    }

    @Test
    public void filterLimitIsSavedAndAskedFor() throws Exception {
        Sale newest = SalesFixture.order(OrderType.TAKE_AWAY, "T3", null);
        MainActivity main = SalesFixture.mainOnTab("TAKE AWAY");
        TestBackend.idleUntil(() -> row(main, plain) != null);
        SalesFixture.currentTab(main).findViewById(R.id.filter_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TakeAwayFilterDialog);
        ((QuantitySelectorView) dialog.findViewById(R.id.sale_limit_quantity_selector)).setCurrentValue(1);
        int before = SalesFixture.server.requests().size();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(main, plain) == null && row(main, newest) != null);
        assertTrue(SalesFixture.asked(before, "/logic/v2/sales/details", "limit=1&"));
        assertEquals(1, app.prefs.OrderingConfig.getInstance().getTakeAwaySaleLimit());
    }

    @Test
    public void customSalesTypeTabShowsOnlyItsType() throws Exception {
        SalesFixture.enableCustomType("GrabFood");
        MainActivity main = SalesFixture.mainOnTab("GRABFOOD");
        TestBackend.idleUntil(() -> row(main, grab) != null);
        assertNull(row(main, plain));
    }
}
