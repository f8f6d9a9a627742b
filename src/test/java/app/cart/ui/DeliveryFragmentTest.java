package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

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
import app.api.SalesRequests;
import app.model.OrderType;
import app.model.Sale;
import app.order.dialog.DeliveryFilterDialog;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DeliveryFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private Sale open, voided;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        OrderingConfig.getInstance().getEditor().setShowDelivery(true);
        voided = SalesFixture.order(OrderType.DELIVERY, "D1", null);
        SalesRequests.updateSaleDetails("tok-aisyah-7f3a", String.valueOf(voided.getSalesNo()), "aisyah",
                SalesFixture.OUTLET, "Customer left", false).blockingAwait();
        open = SalesFixture.order(OrderType.DELIVERY, "D2", null);
    }

    private static View row(MainActivity main, Sale sale) {
        return SalesFixture.find(SalesFixture.currentTab(main), "Sales " + sale.getSalesNo());
    }

    @Test
    public void listShowsPendingDeliveriesAndOpensOne() throws Exception {
        MainActivity main = SalesFixture.mainOnTab("DELIVERY");
        TestBackend.idleUntil(() -> row(main, open) != null);
        assertNull(row(main, voided));
        SalesFixture.row(row(main, open)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(open.getSalesNo()), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.DELIVERY, next.getSerializableExtra("order_type_extra"));
    }

    @Test
    public void turningPendingOnlyOffAlsoListsClosedSalesUpToTheLimit() throws Exception {
        MainActivity main = SalesFixture.mainOnTab("DELIVERY");
        TestBackend.idleUntil(() -> row(main, open) != null);
        SalesFixture.currentTab(main).findViewById(R.id.filter_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeliveryFilterDialog);
        ((SwitchCompat) dialog.findViewById(R.id.pending_sales_toggle_switch)).setChecked(false);
        ((QuantitySelectorView) dialog.findViewById(R.id.sale_limit_quantity_selector)).setCurrentValue(2);
        int before = SalesFixture.server.requests().size();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(main, voided) != null);
        assertTrue(row(main, open) != null);
        assertTrue(SalesFixture.asked(before, "/logic/v2/sales/details", "salesStatus=&limit=2&"));
        assertEquals(false, OrderingConfig.getInstance().isDeliveryShowOnlyPendingSales());
    }
}
