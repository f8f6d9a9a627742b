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

import org.junit.After;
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
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }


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

        MainActivity main = SalesFixture.start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_pre_order);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreOrderListActivity.class.getName(), intent.getComponent().getClassName());
        PreOrderListActivity list = SalesFixture.start(PreOrderListActivity.class, intent);
        View root = list.getWindow().getDecorView();
        TestBackend.idleUntil(() -> SalesFixture.find(root, "Sales " + later) != null);

        int day1 = SalesFixture.position(root, header(1));
        int day3 = SalesFixture.position(root, header(3));
        int first = SalesFixture.position(root, "Sales " + tomorrow);
        int second = SalesFixture.position(root, "Sales " + thirdParty);
        int third = SalesFixture.position(root, "Sales " + later);
        assertTrue(day1 < first && day1 < second && first < day3 && second < day3 && day3 < third);
        assertNull(SalesFixture.find(root, "Sales " + today));
        assertNull(SalesFixture.find(root, "Sales " + tooFar));

        SalesFixture.row(SalesFixture.find(root, "Sales " + later)).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TableOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(later), next.getStringExtra("sales_no_extra"));
        assertEquals(OrderType.LIVE_ORDER, next.getSerializableExtra("order_type_extra"));
    }
}
