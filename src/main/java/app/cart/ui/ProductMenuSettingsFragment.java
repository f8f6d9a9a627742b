/*
 * Builds a preference screen for product-menu and sales-type options: onCreate loads the layout
 * from XML and seeds every checkbox and the display-name summary from the OrderingConfig
 * singleton. While the fragment is resumed, checkbox changes arrive through
 * onSharedPreferenceChanged, which copies each new checked state into OrderingConfig through its
 * editor. Clicks on the three plain entries go through onPreferenceClick: the display name opens a
 * single-choice dialog, while out-of-stock and custom menu order first check the store session and
 * then start another activity. Pre-order is kept off unless live order or third party is on.
 */
package app.cart.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import app.prefs.OrderingConfig;
import app.session.SessionManager;

import com.obtevia.renvivik.fnbgo.activity.CustomSalesTypesActivity;
import com.obtevia.renvivik.fnbgo.activity.OutOfStockActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

public class ProductMenuSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Assigned in onCreate. Every read and write of a stored option goes through it, so it must be
     * set before any listener fires.
     */
    private OrderingConfig settings;

    CheckBoxPreference takeAwayPref;
    CheckBoxPreference dineInPref;
    CheckBoxPreference liveOrderPref;
    CheckBoxPreference thirdPartyPref;
    CheckBoxPreference preOrderPref;
    CheckBoxPreference deliveryPref;
    CheckBoxPreference driveThruPref;

    Preference displayNamePref;
    Preference outOfStockPref;

    CheckBoxPreference salesRemarkPref;
    CheckBoxPreference itemRemarkPref;
    CheckBoxPreference productImagePref;

    Preference customMenuOrderPref;

    /**
     * Filled by fillDefaultNames and shown in the dialog; the chosen label string itself is
     * stored, not its index.
     */
    private String[] displayNameOptions = new String[2];


    /**
     * Writes fixed labels into slots 0 and 1, so the array needs at least two slots; a null array
     * is ignored.
     */
    private void fillDefaultNames(String[] nameOptions) {
        if (nameOptions != null) {
            nameOptions[0] = "Item Name";
            nameOptions[1] = "Item Code";
        }
    }

    /* Method to validate store session */
    private boolean validateSession() {
        // Returns true when the session is unusable (empty location id, or no saved account) after
        // showing a toast, and false when both are present. The location is checked first, so with
        // both missing only the location toast appears.
        String loggedInStore = settings.getLocationId();
        if (TextUtils.isEmpty(loggedInStore)) {
            // not valid
            Toast.makeText(getActivity(), getString(R.string.error_location_not_found), Toast.LENGTH_SHORT).show();
            return true;
        }

        if (SessionManager.getInstance().getSavedAccount() == null) {
            Toast.makeText(getActivity(), getString(R.string.error_user_not_found), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    public static ProductMenuSettingsFragment newInstance() {
        return new ProductMenuSettingsFragment();
    }

    private void showDisplayNameDialog(final String[] options, final String key) {
        // Stays -1 when the stored name matches no option, so the dialog opens with nothing
        // checked; a stored "Item Code" gives index 1.
        int selectedIndex = -1;

        if (key.equals("pref_key_product_item_display_name")) {
            for (int index = 0; index < options.length; index++) {
                if (settings.getProductItemDisplayName().equals(options[index])) {
                    selectedIndex = index;
                }
            }
        }
        new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle("Set Display Name")
                .setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The tap saves at once and updates the summary; the dialog has no confirm
                        // button and closes on the first tap.
                        if (key.equals("pref_key_product_item_display_name")) {
                            settings.getEditor().setProductItemDisplayName(options[which]);
                            displayNamePref.setSummary(options[which]);
                        }

                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any findPreference call, which otherwise returns null and makes the
        // casts and listener calls below fail.
        addPreferencesFromResource(R.xml.setting_view_product_menu_layout);

        // initialize config util
        settings = OrderingConfig.getInstance();

        // sales type options
        dineInPref = (CheckBoxPreference) findPreference("pref_key_enable_dine_in");
        takeAwayPref = (CheckBoxPreference) findPreference("pref_key_enable_take_away");
        liveOrderPref = (CheckBoxPreference) findPreference("pref_key_enable_live_order");
        thirdPartyPref = (CheckBoxPreference) findPreference("pref_key_enable_third_party");
        preOrderPref = (CheckBoxPreference) findPreference("pref_key_enable_pre_order");
        deliveryPref = (CheckBoxPreference) findPreference("pref_key_enable_delivery");
        driveThruPref = (CheckBoxPreference) findPreference("pref_key_enable_drive_thru");

        displayNamePref = findPreference("pref_key_product_item_display_name");
        displayNamePref.setOnPreferenceClickListener(this);

        outOfStockPref = findPreference("pref_key_set_out_of_stock");
        outOfStockPref.setOnPreferenceClickListener(this);

        salesRemarkPref = (CheckBoxPreference) findPreference("pref_key_show_sales_remark");
        itemRemarkPref = (CheckBoxPreference) findPreference("pref_key_show_item_remark");
        productImagePref = (CheckBoxPreference) findPreference("pref_key_show_product_image");

        customMenuOrderPref = findPreference("pref_key_set_custom_menu_order");
        customMenuOrderPref.setOnPreferenceClickListener(this);

        // Fills the options before the display-name entry can be clicked and open the dialog.
        fillDefaultNames(displayNameOptions);
        displayNamePref.setSummary(settings.getProductItemDisplayName());

        // These setChecked calls persist to SharedPreferences, but the change listener is only
        // registered in onResume, so they do not loop back into onSharedPreferenceChanged.
        salesRemarkPref.setChecked(settings.isShowSalesRemark());
        itemRemarkPref.setChecked(settings.isShowItemRemark());
        productImagePref.setChecked(settings.isShowProductImage());

        //Sales Type SCreen
        dineInPref.setChecked(settings.isShowDineIn());
        takeAwayPref.setChecked(settings.isEnableTakeAway());
        liveOrderPref.setChecked(settings.isShowOnlineOrdering());
        thirdPartyPref.setChecked(settings.isShowThirdParty());
        preOrderPref.setChecked(settings.isShowPreOrderForLiveOrder());
        deliveryPref.setChecked(settings.isShowDelivery());
        driveThruPref.setChecked(settings.isShowDriveThru());


        // not available with a local domain (cloud version only)
        liveOrderPref.setEnabled(!settings.isUseLocalDomain());
        thirdPartyPref.setEnabled(!settings.isUseLocalDomain());
        preOrderPref.setEnabled(!settings.isUseLocalDomain());

        outOfStockPref.setEnabled(!settings.isUseLocalDomain());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so changes are mirrored only while resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the three entries given this fragment as click listener in onCreate reach this
        // switch.
        switch (preference.getKey()) {
            case "pref_key_product_item_display_name":
                showDisplayNameDialog(displayNameOptions, "pref_key_product_item_display_name");
                break;

            case "pref_key_set_out_of_stock":
                // Launches only when validateSession returns false, meaning both location and
                // account are present.
                if (!validateSession()) {
                    OutOfStockActivity.launch(getActivity());
                }
                break;

            case "pref_key_set_custom_menu_order":
                if (!validateSession()) {
                    CustomSalesTypesActivity.start(getActivity());
                }
                break;
        }

        // Returning false leaves the click unconsumed, so the default preference handling still
        // runs.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen screen = getPreferenceScreen();
        screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Each case copies the checkbox's current state into OrderingConfig under the matching
        // setter.
        switch (key) {
            case "pref_key_enable_dine_in":
                settings.getEditor().setShowDineIn(dineInPref.isChecked());
                break;
            case "pref_key_enable_take_away":
                settings.getEditor().setEnableTakeAway(takeAwayPref.isChecked());
                break;
            case "pref_key_enable_live_order":
                settings.getEditor().setShowOnlineOrdering(liveOrderPref.isChecked());
                // Example: with third party already off, unchecking live order unchecks pre-order
                // here; if pre-order was checked, that change fires this method again with the
                // pre-order key, whose else branch stores false.
                if (!settings.isShowOnlineOrdering() && !settings.isShowThirdParty()) {
                    preOrderPref.setChecked(false);
                }
                break;
            case "pref_key_enable_third_party":
                settings.getEditor().setShowThirdParty(thirdPartyPref.isChecked());
                if (!settings.isShowOnlineOrdering() && !settings.isShowThirdParty()) {
                    preOrderPref.setChecked(false);
                }
                break;
            case "pref_key_enable_pre_order":

                //cannot be on by itself if live order and 3rd party are not enabled
                if (preOrderPref.isChecked() && (!settings.isShowOnlineOrdering() && !settings.isShowThirdParty())) {
                    Toast.makeText(getActivity(), "Please enable Live Order or 3rd Party", Toast.LENGTH_SHORT).show();
                    preOrderPref.setChecked(false);
                } else {
                    settings.getEditor().setShowPreOrderForLiveOrder(preOrderPref.isChecked());
                }

                break;
            case "pref_key_enable_delivery":
                settings.getEditor().setShowDelivery(deliveryPref.isChecked());
                break;
            case "pref_key_enable_drive_thru":
                settings.getEditor().setShowDriveThru(driveThruPref.isChecked());
                break;

            case "pref_key_show_sales_remark":
                settings.getEditor().setShowSalesRemark(salesRemarkPref.isChecked());
                break;
            case "pref_key_show_item_remark":
                settings.getEditor().setShowItemRemark(itemRemarkPref.isChecked());
                break;
            case "pref_key_show_product_image":
                settings.getEditor().setShowProductImage(productImagePref.isChecked());
                break;
        }
    }
}
