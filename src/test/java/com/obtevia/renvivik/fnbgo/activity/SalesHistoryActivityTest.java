package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.TestBackend;
import app.api.SalesRequests;
import app.cart.ui.SalesFixture;
import app.model.OrderType;
import app.model.Sale;
import app.order.dialog.SalesHistoryFilterDialog;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class SalesHistoryActivityTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private Sale open, voided;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        voided = SalesFixture.order(OrderType.TAKE_AWAY, "T1", null);
        SalesRequests.updateSaleDetails("tok-aisyah-7f3a", String.valueOf(voided.getSalesNo()), "aisyah",
                SalesFixture.OUTLET, "Customer left", false).blockingAwait();
        open = SalesFixture.order(OrderType.DINE_IN, "A3", null);
    }

    private static View row(SalesHistoryActivity history, long salesNo) {
        return SalesFixture.find(history.getWindow().getDecorView(), "Sales " + salesNo);
    }

    private static SalesHistoryActivity fromDrawer() {
        MainActivity main = SalesFixture.start(MainActivity.class, null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.action_sales_history, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SalesHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return SalesFixture.start(SalesHistoryActivity.class, intent);
    }

    @Test
    public void drawerOpensSalesHistoryWhichListsSalesAndOpensOne() throws Exception {
        SalesHistoryActivity history = fromDrawer();
        TestBackend.idleUntil(() -> row(history, open.getSalesNo()) != null && row(history, voided.getSalesNo()) != null);
        SalesFixture.row(row(history, open.getSalesNo())).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(open.getSalesNo()), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.DINE_IN, next.getSerializableExtra("order_type_extra"));
        assertTrue(next.getBooleanExtra("is_from_sales_history_extra", false));
    }

    private static Dialog statusFilter(SalesHistoryActivity history) {
        history.findViewById(R.id.filter_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SalesHistoryFilterDialog);
        dialog.findViewById(R.id.sales_status_dropdown_layout).performClick();
        TestBackend.idle();
        return dialog;
    }

    @Test
    public void statusFilterAsksForTheChosenStatusesJoined() throws Exception {
        SalesHistoryActivity history = fromDrawer();
        TestBackend.idleUntil(() -> row(history, open.getSalesNo()) != null);
        Dialog dialog = statusFilter(history);
        SalesFixture.row(SalesFixture.text(dialog.getWindow().getDecorView(), "Completed")).performClick();
        SalesFixture.row(SalesFixture.text(dialog.getWindow().getDecorView(), "Open")).performClick();
        int before = SalesFixture.server.requests().size();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(history, open.getSalesNo()) == null && row(history, voided.getSalesNo()) != null);
        assertTrue(SalesFixture.asked(before, "/logic/v2/sales/details", "orderType=dine%20in%2Ctake%20away%2Cdelivery%2Cdrive%20thru"
                + "&salesStatus=cancelled&limit=50&orderSource=XILNEXFNBGO%2CXILNEXBYODSALES"));
        assertEquals(false, OrderingConfig.getInstance().isSalesStatusOpen());
    }

    @Test
    public void filterWithNoStatusIsRefused() throws Exception {
        SalesHistoryActivity history = fromDrawer();
        Dialog dialog = statusFilter(history);
        for (String status : new String[]{"Open", "Completed", "Cancelled"}) {
            SalesFixture.row(SalesFixture.text(dialog.getWindow().getDecorView(), status)).performClick();
        }
        dialog.findViewById(R.id.btn_apply).performClick();
        assertEquals("Sales Status must have at least 1 checked", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(OrderingConfig.getInstance().isSalesStatusOpen());
    }
}
