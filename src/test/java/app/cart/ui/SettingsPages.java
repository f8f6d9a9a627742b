package app.cart.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.activity.SettingActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;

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
        click((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame), rowKey);
        activity.getFragmentManager().executePendingTransactions();
        TestBackend.idle();
        Fragment page = activity.getFragmentManager().findFragmentByTag(tag);
        return (T) page;
    }

    /** Types into the text field of the latest AlertDialog (printer address, receipt remark) and applies. */
    static void applyText(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextOf(dialog).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
    }

    private static EditText editTextOf(Dialog dialog) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no text field in the dialog");
    }
}
