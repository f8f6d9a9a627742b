package app.cart.ui;

import android.app.Fragment;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.obtevia.renvivik.fnbgo.activity.SettingActivity;

import org.robolectric.Robolectric;

import app.TestBackend;

/** Opens settings pages the way a user does: SettingActivity, then a row of the root page. */
final class SettingsPages {
    private SettingsPages() {
    }

    static SettingActivity openSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestBackend.idle();
        return activity;
    }

    /** Clicks a preference row as the preference list does. */
    static void click(PreferenceFragment page, String key) {
        Preference preference = page.findPreference(key);
        preference.performClick(page.getPreferenceScreen());
        TestBackend.idle();
    }

    /** Clicks the root page's row and returns the page it opened (found by its tag). */
    @SuppressWarnings("unchecked")
    static <T extends PreferenceFragment> T open(SettingActivity activity, String rowKey, String tag) {
        click((PreferenceFragment) activity.getFragmentManager().findFragmentById(com.obtevia.renvivik.fnbgo.premium.R.id.content_frame), rowKey);
        activity.getFragmentManager().executePendingTransactions();
        TestBackend.idle();
        Fragment page = activity.getFragmentManager().findFragmentByTag(tag);
        return (T) page;
    }
}
