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
import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.TestBackend;
import app.cart.ui.SalesFixture;
import app.model.liveorder.LiveOrderServiceData;
import app.order.dialog.LiveOrderLogsFilterDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class LiveOrderLogsActivityTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }


    /** Queues an online order as OrderService does (on its io thread) when the hub announces it. */
    private static void queued(String salesId, String outletId, int daysAgo) {
        String pickup = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
        AppDatabase.getInstance().getLiveOrderServiceDao()
                .insertCharge(new LiveOrderServiceData(salesId, "C001", outletId, pickup, "msg-" + salesId, false))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingAwait();
    }

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        queued("900001", SalesFixture.OUTLET, 10);
        queued("900002", SalesFixture.OUTLET, 2);
        queued("900003", SalesFixture.OUTLET, 1);
        queued("900004", "OUT2", 1);
    }

    private static LiveOrderLogsActivity fromDrawer() {
        MainActivity main = SalesFixture.start(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_live_order_log, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveOrderLogsActivity.class.getName(), intent.getComponent().getClassName());
        return SalesFixture.start(LiveOrderLogsActivity.class, intent);
    }

    private static View row(LiveOrderLogsActivity logs, String salesId) {
        return SalesFixture.find(logs.getWindow().getDecorView(), "Sales " + salesId);
    }

    private static Dialog filter(LiveOrderLogsActivity logs) {
        shadowOf(logs).clickMenuItem(R.id.action_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LiveOrderLogsFilterDialog);
        return dialog;
    }

    @Test
    public void logListsTheOutletsQueueAndTheFetchOptionNarrowsIt() throws Exception {
        LiveOrderLogsActivity logs = fromDrawer();
        TestBackend.idleUntil(() -> row(logs, "900001") != null && row(logs, "900003") != null);
        assertNotNull(row(logs, "900002"));
        assertNull(row(logs, "900004"));

        Dialog dialog = filter(logs);
        dialog.findViewById(R.id.live_order_logs_fetch_options_dropdown_layout).performClick();
        TestBackend.idle();
        SalesFixture.row(SalesFixture.text(dialog.getWindow().getDecorView(), "Last 7 Days")).performClick();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(logs, "900001") == null);
        assertNotNull(row(logs, "900002"));
        assertNotNull(row(logs, "900003"));
    }

    @Test
    public void limitKeepsTheLatestPickups() throws Exception {
        LiveOrderLogsActivity logs = fromDrawer();
        TestBackend.idleUntil(() -> row(logs, "900001") != null);
        Dialog dialog = filter(logs);
        ((QuantitySelectorView) dialog.findViewById(R.id.live_order_logs_limit_quantity_selector)).setCurrentValue(1);
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(logs, "900001") == null && row(logs, "900002") == null);
        assertNotNull(row(logs, "900003"));
    }
}
