/*
 * Shows a read-only about screen from a preference XML resource, filling the license key and
 * company id entries from the account saved in the session.
 */
package app.cart.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.session.SessionManager;
import app.session.model.AccountInfo;

public class AboutFragment extends PreferenceFragment {

    Preference licenseKeyPref;
    Preference companyIdPref;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_view_about_layout);

        licenseKeyPref = findPreference("pref_key_license_key");
        companyIdPref = findPreference("pref_key_com_id");

        // With no saved account, or with an empty access token or company id, the summary falls
        // back to a dash, so both entries always show some text.
        AccountInfo acc = SessionManager.getInstance().getSavedAccount();
        if (acc != null) {
            licenseKeyPref.setSummary(TextUtils.isEmpty(acc.getAccessToken()) ? "-" : acc.getAccessToken());
            companyIdPref.setSummary(TextUtils.isEmpty(acc.getCompanyId()) ? "-" : acc.getCompanyId());
        } else {
            licenseKeyPref.setSummary("-");
            companyIdPref.setSummary("-");

        }
    }
}
