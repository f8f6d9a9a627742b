package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.TestBackend;
import app.session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestBackend.idle();
    }

    @After
    public void tearDown() {
        // The session manager outlives the test; leave no one signed in.
        SessionManager.getInstance().logout();
    }

    private PreferenceFragment current() {
        activity.getFragmentManager().executePendingTransactions();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void click(String key) {
        PreferenceFragment page = current();
        Preference preference = page.findPreference(key);
        preference.performClick(page.getPreferenceScreen());
        TestBackend.idle();
    }

    private void back() {
        activity.onBackPressed();
        TestBackend.idle();
    }

    @Test
    public void paymentPageCannotBeLeftWithPaymentOnAndNoMethod() {
        click("pref_key_payment");
        click("pref_key_payment_switch");
        back();
        assertEquals("Please enable at least one payment method", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof app.cart.ui.SettingPaymentFragment);

        click("pref_key_cash_switch");
        back();
        assertTrue(current() instanceof app.cart.ui.SettingFragmentAlt);
        assertEquals(activity.getString(R.string.action_bar_title_setting), activity.getSupportActionBar().getTitle());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productMenuPageCannotBeLeftWithEveryOrderTypeOff() {
        click("pref_key_product_menu");
        click("pref_key_enable_dine_in");
        click("pref_key_enable_take_away");
        back();
        assertEquals("Please enable at least one menu order method", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof app.cart.ui.ProductMenuSettingsFragment);
    }
}
