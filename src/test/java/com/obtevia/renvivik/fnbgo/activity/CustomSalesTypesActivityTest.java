package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.TestBackend;
import app.session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class CustomSalesTypesActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    @After
    public void tearDown() {
        // The session manager outlives the test; leave no one signed in.
        SessionManager.getInstance().logout();
    }

    /** Settings > Product menu > Set custom menu order. */
    private static CustomSalesTypesActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestBackend.idle();
        click(settings, "pref_key_product_menu");
        click(settings, "pref_key_set_custom_menu_order");
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(CustomSalesTypesActivity.class, next).setup().get();
    }

    private static void click(SettingActivity settings, String key) {
        settings.getFragmentManager().executePendingTransactions();
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference preference = page.findPreference(key);
        preference.performClick(page.getPreferenceScreen());
        TestBackend.idle();
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.custom_sales_type_textview)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.sales_type_to_follow_textview)).getText() + " / "
                    + ((CheckBox) row.findViewById(R.id.custom_sales_type_checkbox)).isChecked());
        }
        return rows;
    }

    private static int fetches() throws Exception {
        int n = 0;
        for (backend.BackendServer.Call call : TestBackend.start().requests()) {
            if (call.path.equals("/logic/v2/sales/fnbsalestypes")) n++;
        }
        return n;
    }

    @Test
    public void fetchedTypesAreStoredAndAnEnabledOneBecomesAMainScreenTab() throws Exception {
        CustomSalesTypesActivity activity = openFromSettings();
        RecyclerView list = activity.findViewById(R.id.custom_sales_types_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        activity.findViewById(R.id.get_custom_sales_type_container).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Enable GrabFood / Flow to follow : Take Away / false",
                "Enable FoodPanda / Flow to follow : Take Away / false"), rows(list));
        assertFalse(((TextView) activity.findViewById(R.id.custom_sales_type_modified_date_text)).getText().toString().isEmpty());

        list.getChildAt(0).performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Opened again, the stored types show without asking the server.
        int before = fetches();
        CustomSalesTypesActivity again = openFromSettings();
        assertEquals(List.of("Enable GrabFood / Flow to follow : Take Away / true",
                "Enable FoodPanda / Flow to follow : Take Away / false"),
                rows(again.findViewById(R.id.custom_sales_types_recycler_view)));
        assertEquals(before, fetches());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idle();
        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.area_view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        assertEquals(List.of("DINE IN", "TAKE AWAY", "GRABFOOD"), titles);
    }

    @Test
    public void aFailedFetchShowsTheErrorWithRetry() throws Exception {
        app.prefs.OrderingConfig.getInstance().getEditor().setLocation("OUT9", "Kopi Corner Nowhere");
        CustomSalesTypesActivity activity = openFromSettings();
        activity.findViewById(R.id.get_custom_sales_type_container).performClick();
        View error = activity.findViewById(R.id.error_container);
        TestBackend.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.error_message_text)).getText().toString().startsWith("Error getting custom sales type"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_retry_button).getVisibility());
    }
}
