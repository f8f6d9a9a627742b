package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.TestBackend;
import app.prefs.OrderingConfig;
import app.session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class OutOfStockActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
        // Out of stock is a cloud feature: the settings row is off with a local domain.
        OrderingConfig.getInstance().getEditor().setUseLocalDomain(false);
        StockRecords.clear("OUT1");
    }

    @After
    public void tearDown() throws Exception {
        StockRecords.clear("OUT1");
        // The session manager outlives the test; leave no one signed in.
        SessionManager.getInstance().logout();
    }

    /** Settings > Product menu > Set out of stock, then the F&B GO menu. */
    private OutOfStockActivity openFromSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestBackend.idle();
        click(settings, "pref_key_product_menu");
        click(settings, "pref_key_set_out_of_stock");
        Intent next = shadowOf(settings).getNextStartedActivity();
        OutOfStockActivity activity = Robolectric.buildActivity(OutOfStockActivity.class, next).setup().get();
        activity.findViewById(R.id.source_fnbgo).performClick();
        RecyclerView list = activity.findViewById(R.id.out_of_stock_recycler_view);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static void click(SettingActivity settings, String key) {
        settings.getFragmentManager().executePendingTransactions();
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference preference = page.findPreference(key);
        preference.performClick(page.getPreferenceScreen());
        TestBackend.idle();
    }

    private static void search(OutOfStockActivity activity, String text) {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.action_search);
        assertTrue(item.isVisible());
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQuery(text, true);
        TestBackend.idle();
    }

    /** The row showing this name, after a layout pass. */
    private static View row(OutOfStockActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.out_of_stock_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView nameView = child.findViewById(R.id.product_item_name);
            if (nameView != null && name.contentEquals(nameView.getText())) return child;
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean available(View row) {
        return ((CheckBox) row.findViewById(R.id.out_of_stock_checkbox)).isChecked();
    }

    /** Back, then Apply on the save question; waits for the saved message and closes it. */
    private static void leaveAndSave(OutOfStockActivity activity) throws Exception {
        activity.onBackPressed();
        TestBackend.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf(ShadowDialog.getLatestDialog()).getTitle() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toggledItemsAndModifiersArePostedOnLeavingAndRestoredOnesDeleted() throws Exception {
        OutOfStockActivity activity = openFromSettings();
        assertTrue(available(row(activity, "Kopi O")));
        row(activity, "Kopi O").performClick();
        assertFalse(available(row(activity, "Kopi O")));
        row(activity, "Kopi O").findViewById(R.id.quantity_increment_button).performClick();
        row(activity, "Kopi O").findViewById(R.id.quantity_increment_button).performClick();
        search(activity, "extra");
        row(activity, "Extra Shot").findViewById(R.id.out_of_stock_checkbox).performClick();
        leaveAndSave(activity);

        JsonObject kopi = StockRecords.find("OUT1", "1001");
        assertEquals(2, kopi.get("remainingQuantity").getAsInt());
        assertEquals(0, StockRecords.find("OUT1", "XSHOT").get("remainingQuantity").getAsInt());
        assertEquals(2, StockRecords.list("OUT1").size());

        // The saved records come back as out of stock; restoring one deletes its record.
        activity = openFromSettings();
        assertFalse(available(row(activity, "Kopi O")));
        assertEquals("2", ((TextView) row(activity, "Kopi O").findViewById(R.id.quantity_value_text)).getText().toString());
        assertFalse(available(row(activity, "Extra Shot")));
        row(activity, "Kopi O").performClick();
        leaveAndSave(activity);
        assertNull(StockRecords.find("OUT1", "1001"));
        assertEquals(1, StockRecords.list("OUT1").size());
    }

    /** Out-of-stock posts and deletes the stand-in has received. */
    private static int saves() throws Exception {
        int n = 0;
        for (backend.BackendServer.Call call : TestBackend.start().requests()) {
            if (call.path.startsWith("/logic/v2/menumanagerv2/outofstock") && !call.method.equals("GET")) n++;
        }
        return n;
    }

    @Test
    public void rulesSetElsewhereShowAsOutOfStockOrAsTimeLimitedRules() throws Exception {
        StockRecords.addRule("OUT1", "1004", 3, null, null, "00:00:00", "23:59:59");
        StockRecords.addRule("OUT1", "1003", 0, "2030-01-01", "2030-01-31", "10:00:00", "14:00:00");
        OutOfStockActivity activity = openFromSettings();

        View lemonTea = row(activity, "Iced Lemon Tea");
        assertFalse(available(lemonTea));
        assertEquals("3", ((TextView) lemonTea.findViewById(R.id.quantity_value_text)).getText().toString());
        View tehTarik = row(activity, "Teh Tarik");
        assertTrue(available(tehTarik));
        assertEquals(View.GONE, row(activity, "Kopi O").findViewById(R.id.out_of_stock_rules_icon).getVisibility());
        tehTarik.findViewById(R.id.out_of_stock_rules_icon).performClick();
        TestBackend.idle();
        RecyclerView rules = ShadowDialog.getLatestDialog().findViewById(R.id.out_of_stock_x_rules_recyclerview);
        assertEquals(1, rules.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();

        search(activity, "pizza");
        assertEquals("No results found, please try again", ShadowToast.getTextOfLatestToast());

        // Nothing changed, so leaving asks nothing and sends nothing.
        int before = saves();
        activity.onBackPressed();
        TestBackend.idle();
        assertTrue(activity.isFinishing());
        assertEquals(before, saves());
    }
}
