/*
 * Lets the user choose between a standalone connection and a local host and port, and copies each
 * preference change into the shared OrderingConfig. onCreate loads the current config into the
 * widgets and hides entries once an account is saved. onResume registers the fragment as a
 * shared-preference listener and onPause unregisters it, so edits are only handled while the
 * screen is visible. onSharedPreferenceChanged picks a branch by preference key, writes the new
 * value through the config editor, and updates the summary for host and port.
 */
package app.cart.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;

import app.prefs.OrderingConfig;
import app.session.SessionManager;

public class DomainSettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private OrderingConfig settings;
    EditTextPreference hostPref;
    EditTextPreference portPref;
    CheckBoxPreference httpsPref;
    CheckBoxPreference standalonePref;

    public static DomainSettingFragment newInstance() {
        return new DomainSettingFragment();
    }

    /**
     * Clears the domain-verified flag and the six synced flags, then stops all background
     * services, so switching to standalone forces the domain to be checked again and the data to
     * be synced again.
     */
    private void resetConnectionSettings() {
        settings.getEditor().setDomainVerified(false);
        settings.getEditor().setProductSynced(false);
        settings.getEditor().setTableSynced(false);
        settings.getEditor().setLocationSynced(false);
        settings.getEditor().setPaymentSynced(false);
        settings.getEditor().setTaxSynced(false);
        settings.getEditor().setPrinterSynced(false);
        ServiceLauncher.stopAllServices(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_view_domain_layout);
        settings = OrderingConfig.getInstance();

        hostPref = (EditTextPreference) findPreference("pref_key_host");
        portPref = (EditTextPreference) findPreference("pref_key_port_number");
        httpsPref = (CheckBoxPreference) findPreference("pref_key_https");
        standalonePref = (CheckBoxPreference) findPreference("pref_key_standalone");

        // The standalone checkbox is the inverse of the local-domain setting: with a local domain
        // it is unchecked and host and port stay editable.
        if (settings.isUseLocalDomain()) {
            standalonePref.setChecked(false);
            hostPref.setEnabled(true);
            portPref.setEnabled(true);
        } else {
            standalonePref.setChecked(true);
            hostPref.setEnabled(false);
            portPref.setEnabled(false);
        }

        if (settings.getHostAddress() != null) {
            hostPref.setSummary(settings.getHostAddress());
        }
        // A port of 0 is treated as unset, so no summary is shown for it.
        if (settings.getHostPortNumber() != 0) {
            portPref.setSummary(String.valueOf(settings.getHostPortNumber()));
        }

        httpsPref.setChecked(settings.isUseHttps());
        // Once an account is saved, the standalone choice can no longer be changed; in standalone
        // mode the host and port entries are hidden as well.
        if (SessionManager.getInstance().getSavedAccount() != null) {
            if (settings.isUseLocalDomain()) {
                getPreferenceScreen().removePreference(standalonePref);
            } else {
                getPreferenceScreen().removePreference(standalonePref);
                getPreferenceScreen().removePreference(hostPref);
                getPreferenceScreen().removePreference(portPref);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only host and port fall through to the summary update at the end; every other key
        // returns early.
        Preference connectionPref;
        if (key.equals("pref_key_host")) {
            connectionPref = findPreference(key);
            settings.getEditor().setHostAddress(sharedPreferences.getString(key, ""));
        } else if (key.equals("pref_key_port_number")) {
            Preference portPreference = findPreference(key);
            try {
                // An empty or non-numeric port makes parseInt throw. The toast is shown and the
                // stored config keeps its old port, while the summary below still shows the raw
                // text.
                int port = Integer.parseInt(sharedPreferences.getString(key, ""));
                settings.getEditor().setHostPortNumber(port);
                connectionPref = portPreference;

            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_number_only), Toast.LENGTH_SHORT).show();
                connectionPref = portPreference;
            }
        } else if (key.equals("pref_key_https")) {
            // Reads the checkbox state directly and returns without changing any summary.
            settings.getEditor().setUseHttps(httpsPref.isChecked());
            return;
        } else if (key.equals("pref_key_standalone")) {
            // Checking standalone turns the local domain off, disables host and port, and resets
            // the connection state. In either case the domain is marked unverified.
            if (standalonePref.isChecked()) {
                settings.getEditor().setUseLocalDomain(false);
                hostPref.setEnabled(false);
                portPref.setEnabled(false);

                resetConnectionSettings();
            } else {
                settings.getEditor().setUseLocalDomain(true);
                hostPref.setEnabled(true);
                portPref.setEnabled(true);
            }
            settings.getEditor().setDomainVerified(false);
            return;
        } else {
            return;
        }

        connectionPref.setSummary(sharedPreferences.getString(key, ""));
    }
}
