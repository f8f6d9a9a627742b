package app.cart.ui;

import static org.junit.Assert.assertEquals;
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
import app.order.dialog.DriveThruFilterDialog;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DriveThruFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private Sale first, second;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        OrderingConfig.getInstance().getEditor().setShowDriveThru(true);
        first = SalesFixture.order(OrderType.DRIVE_THRU, "L1", null);
        SalesFixture.order(OrderType.TAKE_AWAY, "T1", null);
        second = SalesFixture.order(OrderType.DRIVE_THRU, "L2", null);
    }

    private static View row(MainActivity main, Sale sale) {
        return SalesFixture.find(SalesFixture.currentTab(main), "Sales " + sale.getSalesNo());
    }

    @Test
    public void listShowsOpenDriveThruSalesAndOpensOne() throws Exception {
        MainActivity main = SalesFixture.mainOnTab("DRIVE THRU");
        TestBackend.idleUntil(() -> row(main, first) != null && row(main, second) != null);
        SalesFixture.row(row(main, first)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(first.getSalesNo()), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.DRIVE_THRU, next.getSerializableExtra("order_type_extra"));
    }

    @Test
    public void limitFilterIsSavedAndAskedFor() throws Exception {
        MainActivity main = SalesFixture.mainOnTab("DRIVE THRU");
        TestBackend.idleUntil(() -> row(main, first) != null);
        SalesFixture.currentTab(main).findViewById(R.id.filter_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DriveThruFilterDialog);
        ((QuantitySelectorView) dialog.findViewById(R.id.sale_limit_quantity_selector)).setCurrentValue(1);
        int before = SalesFixture.server.requests().size();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(main, first) == null && row(main, second) != null);
        assertTrue(SalesFixture.asked(before, "/logic/v2/sales/details", "limit=1&"));
        assertEquals(1, OrderingConfig.getInstance().getDriveThruSaleLimit());
    }
}
