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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.TestBackend;
import app.model.OrderType;
import app.order.dialog.ThirdPartyOrderFilterDialog;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ThirdPartyOrdersFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private long paid, shop;

    private static String soon() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 30 * 60_000L));
    }

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        OrderingConfig.getInstance().getEditor().setShowThirdParty(true);
        paid = SalesFixture.onlineOrder("XILNEXLIVESALES", "Delivery", soon(), true).get("salesNo").getAsLong();
        shop = SalesFixture.onlineOrder("XILNEXBYODSALES", "Take Away", soon(), true).get("salesNo").getAsLong();
    }

    private static View row(MainActivity main, long salesNo) {
        return SalesFixture.find(SalesFixture.currentTab(main), "Sales " + salesNo);
    }

    @Test
    public void listShowsThirdPartyOrdersAndOpensOne() throws Exception {
        MainActivity main = SalesFixture.mainOnTab("3RD PARTY");
        TestBackend.idleUntil(() -> row(main, paid) != null);
        assertNull(row(main, shop));
        SalesFixture.row(row(main, paid)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(paid), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.LIVE_ORDER, next.getSerializableExtra("order_type_extra"));
    }

    @Test
    public void filterCanListUnpaidOrdersAndSetsTheLimit() throws Exception {
        long unpaid = SalesFixture.onlineOrder("XILNEXLIVESALES", "Delivery", soon(), false).get("salesNo").getAsLong();
        MainActivity main = SalesFixture.mainOnTab("3RD PARTY");
        TestBackend.idleUntil(() -> row(main, paid) != null);
        assertNull(row(main, unpaid));
        SalesFixture.currentTab(main).findViewById(R.id.filter_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThirdPartyOrderFilterDialog);
        ((SwitchCompat) dialog.findViewById(R.id.complete_sales_toggle_switch)).setChecked(false);
        ((QuantitySelectorView) dialog.findViewById(R.id.sale_limit_quantity_selector)).setCurrentValue(9);
        int before = SalesFixture.server.requests().size();
        dialog.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> row(main, unpaid) != null);
        assertTrue(SalesFixture.asked(before, "/logic/v2/sales/liveorders", "status=&orderSource=XILNEXLIVESALES&limit=9&"));
    }
}
