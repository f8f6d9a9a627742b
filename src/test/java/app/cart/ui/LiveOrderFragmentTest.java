package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.TestBackend;
import app.api.OrderRequests;
import app.model.OrderType;
import app.order.dialog.LiveOrderFilterDialog;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class LiveOrderFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private long early, late;

    private static String inMinutes(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + minutes * 60_000L));
    }

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        OrderingConfig.getInstance().getEditor().setShowOnlineOrdering(true);
        late = SalesFixture.onlineOrder("Take Away", inMinutes(50)).get("salesNo").getAsLong();
        early = SalesFixture.onlineOrder("Take Away", inMinutes(20)).get("salesNo").getAsLong();
    }

    private static View row(MainActivity main, long salesNo) {
        return SalesFixture.find(SalesFixture.currentTab(main), "Sales " + salesNo);
    }

    private static MainActivity listed() throws Exception {
        MainActivity main = SalesFixture.mainOnTab("LIVE ORDER");
        return main;
    }

    private static Dialog openFilter(MainActivity main) {
        SalesFixture.currentTab(main).findViewById(R.id.filter_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LiveOrderFilterDialog);
        return dialog;
    }

    private static int position(MainActivity main, long salesNo) {
        return SalesFixture.position(SalesFixture.currentTab(main), "Sales " + salesNo);
    }

    @Test
    public void listShowsTodaysOnlineOrdersAndOpensOne() throws Exception {
        MainActivity main = listed();
        TestBackend.idleUntil(() -> row(main, early) != null && row(main, late) != null);
        SalesFixture.row(row(main, early)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(early), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.LIVE_ORDER, next.getSerializableExtra("order_type_extra"));
    }

    @Test
    public void statusFilterKeepsOnlyOrdersInTheChosenStatus() throws Exception {
        OrderRequests.setItemValue("tok-aisyah-7f3a", String.valueOf(late), "PickUp", true).blockingAwait();
        MainActivity main = listed();
        TestBackend.idleUntil(() -> row(main, early) != null);
        Dialog dialog = openFilter(main);
        dialog.findViewById(R.id.status_filter_dropdown_layout).performClick();
        TestBackend.idle();
        SalesFixture.row(SalesFixture.text(dialog.getWindow().getDecorView(), "Ready for Pickup")).performClick();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(main, early) == null && row(main, late) != null);
        assertTrue(OrderingConfig.getInstance().isOnlineOrderStatusFilterReadyForPickup());
        assertTrue(!OrderingConfig.getInstance().isOnlineOrderStatusFilterAll());
    }

    @Test
    public void sortByPickupTimeOrdersTheListAndTheLimitIsAskedFor() throws Exception {
        MainActivity main = listed();
        TestBackend.idleUntil(() -> row(main, early) != null && row(main, late) != null);
        // The adapter shows the sorted list reversed: the default (descending) puts the earliest pickup on top.
        assertTrue(position(main, early) < position(main, late));
        Dialog dialog = openFilter(main);
        dialog.findViewById(R.id.sort_by_dropdown_layout).performClick();
        TestBackend.idle();
        SalesFixture.row(SalesFixture.text(dialog.getWindow().getDecorView(), "Ascending by Pickup Time")).performClick();
        ((QuantitySelectorView) dialog.findViewById(R.id.sale_limit_quantity_selector)).setCurrentValue(7);
        int before = SalesFixture.server.requests().size();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> SalesFixture.asked(before, "/logic/v2/sales/liveorders", "limit=7"));
        TestBackend.idleUntil(() -> row(main, early) != null && row(main, late) != null
                && position(main, late) < position(main, early));
    }

    @Test
    public void customPickupWindowAndUnpaidOrdersAreSavedAndUsed() throws Exception {
        long unpaid = SalesFixture.onlineOrder("Take Away", inMinutes(30), false).get("salesNo").getAsLong();
        MainActivity main = listed();
        TestBackend.idleUntil(() -> row(main, early) != null);
        assertNull(row(main, unpaid));
        Dialog dialog = openFilter(main);
        ((SwitchCompat) dialog.findViewById(R.id.pickup_time_custom_toggle_switch)).setChecked(true);
        ((SwitchCompat) dialog.findViewById(R.id.complete_sales_toggle_switch)).setChecked(false);
        dialog.findViewById(R.id.pickup_time_from_button).performClick();
        TimePickerDialog from = (TimePickerDialog) ShadowDialog.getLatestDialog();
        from.updateTime(9, 30);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.pickup_time_to_button).performClick();
        TimePickerDialog to = (TimePickerDialog) ShadowDialog.getLatestDialog();
        to.updateTime(14, 0);
        to.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int before = SalesFixture.server.requests().size();
        dialog.findViewById(R.id.btn_apply).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        TestBackend.idleUntil(() -> SalesFixture.asked(before, "/logic/v2/sales/liveorders",
                "dateFrom=" + today + "&dateTo=" + today + "&location=Kopi%20Corner%20Bangsar&status=&"));
        TestBackend.idleUntil(() -> row(main, unpaid) != null);
        TextView header = SalesFixture.currentTab(main).findViewById(R.id.sync_info_text);
        TestBackend.idleUntil(() -> header.getText().toString().startsWith("Showing orders from 09:30 AM - 02:00 PM"));
    }
}
