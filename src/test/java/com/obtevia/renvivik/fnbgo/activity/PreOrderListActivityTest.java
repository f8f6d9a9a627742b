package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.TestBackend;
import app.cart.ui.SalesFixture;
import app.model.OrderType;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class PreOrderListActivityTest {

    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    private static long order(String source, int days) throws Exception {
        String pickup = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(inDays(days).getTime());
        return SalesFixture.onlineOrder(source, "Take Away", pickup, true).get("salesNo").getAsLong();
    }

    private static String header(int days) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(inDays(days).getTime());
    }

    @Test
    public void menuOpensPreOrdersOfTheNextSevenDaysGroupedByDate() throws Exception {
        SalesFixture.outlet();
        OrderingConfig.getInstance().getEditor().setShowPreOrderForLiveOrder(true);
        long today = order("XILNEXBYODSALES", 0);
        long tomorrow = order("XILNEXBYODSALES", 1);
        long thirdParty = order("XILNEXLIVESALES", 1);
        long later = order("XILNEXBYODSALES", 3);
        long tooFar = order("XILNEXBYODSALES", 9);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_pre_order);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreOrderListActivity.class.getName(), intent.getComponent().getClassName());
        PreOrderListActivity list = Robolectric.buildActivity(PreOrderListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        TestBackend.idleUntil(() -> SalesFixture.text(root, "Sales " + later) != null);

        RecyclerView rows = list.findViewById(R.id.pre_order_list_recycler_view);
        int day1 = rows.getChildAdapterPosition(SalesFixture.row(SalesFixture.text(root, header(1))));
        int day3 = rows.getChildAdapterPosition(SalesFixture.row(SalesFixture.text(root, header(3))));
        int first = rows.getChildAdapterPosition(SalesFixture.row(SalesFixture.text(root, "Sales " + tomorrow)));
        int second = rows.getChildAdapterPosition(SalesFixture.row(SalesFixture.text(root, "Sales " + thirdParty)));
        int third = rows.getChildAdapterPosition(SalesFixture.row(SalesFixture.text(root, "Sales " + later)));
        assertTrue(day1 < first && day1 < second && first < day3 && second < day3 && day3 < third);
        assertNull(SalesFixture.text(root, "Sales " + today));
        assertNull(SalesFixture.text(root, "Sales " + tooFar));

        SalesFixture.row(SalesFixture.text(root, "Sales " + later)).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(later), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.LIVE_ORDER, next.getSerializableExtra("order_type_extra"));
    }
}
