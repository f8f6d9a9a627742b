/*
 * Shows the top-level settings list and reports each tapped entry to the host activity as a page
 * name through SettingPreferenceCallback. The host must implement that interface, and it is
 * captured when the fragment attaches. While no account is saved, every entry except domain and
 * about is removed. The fragment also implements the callback itself, but forwards only the Mifare
 * page request to the host.
 */
package app.cart.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.session.SessionManager;

public class SettingFragmentAlt extends PreferenceFragment implements Preference.OnPreferenceClickListener, SettingPreferenceCallback {

    Preference domainPref;
    Preference productMenuPref;
    Preference orderingFlowPref;
    Preference paymentPref;
    Preference printingPref;
    Preference aboutPref;
    PreferenceScreen screen;

    /**
     * The host activity, set during attach before onCreate; every click handled here goes through
     * it.
     */
    private SettingPreferenceCallback callback;

    /**
     * Throws at attach time when the host does not implement the callback, instead of failing
     * later on the first click.
     */
    private void attachCallback(Context context) {
        if (!(context instanceof SettingPreferenceCallback)) {
            throw new IllegalStateException("SettingFragmentAlt must implement SettingPreferenceCallback interface");
        }
        callback = (SettingPreferenceCallback) context;
    }

    public static SettingFragmentAlt newInstance() {
        return new SettingFragmentAlt();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the framework calls only this overload. From API 23 it calls
        // onAttach(Context), whose super call reaches this method, so the version check stops the
        // callback from being attached twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.attachCallback(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachCallback(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_view_layout_alt);
        screen = getPreferenceScreen();
        domainPref = findPreference("pref_key_domain");
        domainPref.setOnPreferenceClickListener(this);
        productMenuPref = findPreference("pref_key_product_menu");
        productMenuPref.setOnPreferenceClickListener(this);
        orderingFlowPref = findPreference("pref_key_ordering_flow");
        orderingFlowPref.setOnPreferenceClickListener(this);
        paymentPref = findPreference("pref_key_payment");
        paymentPref.setOnPreferenceClickListener(this);
        printingPref = findPreference("pref_key_printing");
        printingPref.setOnPreferenceClickListener(this);
        aboutPref = findPreference("pref_key_about");
        aboutPref.setOnPreferenceClickListener(this);

        // Without a saved account, only the domain and about entries stay visible.
        if (SessionManager.getInstance().getSavedAccount() == null) {
            screen.removePreference(productMenuPref);
            screen.removePreference(orderingFlowPref);
            screen.removePreference(paymentPref);
            screen.removePreference(printingPref);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Maps the key to an index first, then the index to a page name. An unknown key maps to -1
        // and opens nothing; for example, pref_key_printing gives 4 and opens SettingPrinter.
        int value;
        switch (preference.getKey()) {
            case "pref_key_domain":
                value = 0;
                break;
            case "pref_key_product_menu":
                value = 1;
                break;
            case "pref_key_ordering_flow":
                value = 2;
                break;
            case "pref_key_payment":
                value = 3;
                break;
            case "pref_key_printing":
                value = 4;
                break;
            case "pref_key_about":
                value = 5;
                break;
            default:
                value = -1;
                break;
        }
        switch (value) {
            case 0:
                callback.openPage("SettingDomain");
                break;
            case 1:
                callback.openPage("SettingProductMenu");
                break;
            case 2:
                callback.openPage("SettingOrderingFlow");
                break;
            case 3:
                callback.openPage("SettingPayment");
                break;
            case 4:
                callback.openPage("SettingPrinter");
                break;
            case 5:
                callback.openPage("SettingAbout");
                break;
            default:
                break;
        }
        // Returns false so the preference's default click handling still runs.
        return false;
    }

    @Override
    public void openPage(String name) {
        // Any page name other than SettingMifare is ignored here.
        if(name.equals("SettingMifare")){
            callback.openPage("SettingMifare");
        }
    }
}
