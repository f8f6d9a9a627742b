/*
 * Shows the ordering settings screen and keeps its checkboxes, switch and running-number fields in
 * step with the shared OrderingConfig object. onCreate inflates the preference XML, finds each
 * preference by key and loads its state from the config. onResume and onPause add and remove the
 * fragment as a shared-preference listener, so toggles are copied into the config only while the
 * screen is resumed. The running-number prefix and range are edited in InputTextDialog2 pop-ups
 * opened from onPreferenceClick, which check the input before writing it. Some toggles are refused
 * unless payment, a location, or live or third-party ordering is set up, and the sound toggles
 * also start or stop background services through ServiceLauncher.
 */
package app.cart.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.widget.Toast;

import app.order.dialog.InputTextDialog2;
import app.prefs.OrderingConfig;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;

/**
 * The fragment is its own listener for preference changes and clicks; onCreate attaches the click
 * listener only to the three running-number entries.
 */
public class OrderingSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Config read for the initial state and written through its editor on every accepted change;
     * summaries and range checks re-read it instead of keeping local copies.
     */
    OrderingConfig settings;

    /**
     * Each field holds a preference found by key in onCreate. The change handler reads isChecked()
     * from these fields, not from the SharedPreferences passed to it.
     */
    CheckBoxPreference redirectPaymentPref;
    CheckBoxPreference autoPrintBillPref;
    CheckBoxPreference hideNewSalePref;
    CheckBoxPreference showPromptPaxPref;
    CheckBoxPreference showClearPendingPref;
    CheckBoxPreference enableLiveOrderVoidPref;
    CheckBoxPreference liveOrderSoundPref;
    CheckBoxPreference thirdPartySoundPref;
    CheckBoxPreference orderNotificationPref;
    CheckBoxPreference continuousSoundPref;

    CheckBoxPreference statusOrderReceivedPref;
    CheckBoxPreference statusPreparingPref;
    CheckBoxPreference statusReadyForPickupPref;
    CheckBoxPreference statusCollectedPref;
    CheckBoxPreference statusDeliveryPref;
    CheckBoxPreference statusDeliveredPref;

    SwitchPreference runningNumberSwitch;
    /**
     * These three preferences store no value through this fragment: a click opens a dialog, and
     * the summary shows the current config value.
     */
    Preference runningNumberPrefixPref;
    Preference minRunningNumberPref;
    Preference maxRunningNumberPref;

    /**
     * Kept as a field because onCreate removes the two sound toggles from this category after
     * loading them.
     */
    PreferenceCategory notificationCategory;
    
    /**
     * Public no-argument constructor, which Android needs to re-create the fragment, for example
     * after a configuration change.
     */
    public OrderingSettingsFragment() {

    }

    public static OrderingSettingsFragment newInstance() {
        return new OrderingSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any findPreference call, because the lookups below search the hierarchy
        // this XML builds; each cast assumes its key exists with that preference type.
        addPreferencesFromResource(R.xml.setting_view_ordering_flow_layout);
        getPreferenceScreen();

        settings = OrderingConfig.getInstance();

        PreferenceCategory configurationCategory = (PreferenceCategory) findPreference("pref_key_ordering_configuration_category");
        notificationCategory = (PreferenceCategory) findPreference("pref_key_notification_category");

        redirectPaymentPref = (CheckBoxPreference) findPreference("pref_key_redirect_payment");
        autoPrintBillPref = (CheckBoxPreference) findPreference("pref_key_auto_print_bill");
        hideNewSalePref = (CheckBoxPreference) findPreference("pref_key_hide_new_sale_for_pending_order");
        showPromptPaxPref = (CheckBoxPreference) findPreference("pref_key_show_prompt_pax_number");
        showClearPendingPref = (CheckBoxPreference) findPreference("pref_key_show_clear_pending_sales_function");
        enableLiveOrderVoidPref = (CheckBoxPreference) findPreference("pref_key_enable_live_order_void_sale");

        thirdPartySoundPref = (CheckBoxPreference) findPreference("pref_key_third_party_notification_sound");
        liveOrderSoundPref = (CheckBoxPreference) findPreference("pref_key_live_order_notification_sound");
        orderNotificationPref = (CheckBoxPreference) findPreference("pref_key_order_notification");
        continuousSoundPref = (CheckBoxPreference) findPreference("pref_key_continuous_notification_sound");

        statusOrderReceivedPref = (CheckBoxPreference) findPreference("pref_key_enable_sales_status_order_received");
        statusPreparingPref = (CheckBoxPreference) findPreference("pref_key_enable_sales_status_preparing");
        statusReadyForPickupPref = (CheckBoxPreference) findPreference("pref_key_enable_sales_status_ready_for_pickup");
        statusCollectedPref = (CheckBoxPreference) findPreference("pref_key_enable_sales_status_collected");
        statusDeliveryPref = (CheckBoxPreference) findPreference("pref_key_enable_sales_status_delivery");
        statusDeliveredPref = (CheckBoxPreference) findPreference("pref_key_enable_sales_status_delivered");

        runningNumberSwitch = (SwitchPreference) findPreference("pref_key_running_number_switch");
        runningNumberPrefixPref = findPreference("pref_key_running_number_prefix");
        minRunningNumberPref = findPreference("pref_key_minimum_running_number");
        maxRunningNumberPref = findPreference("pref_key_maximum_running_number");

        // Only these three entries send clicks to onPreferenceClick; the checkboxes and the switch
        // report through onSharedPreferenceChanged instead.
        runningNumberPrefixPref.setOnPreferenceClickListener(this);
        minRunningNumberPref.setOnPreferenceClickListener(this);
        maxRunningNumberPref.setOnPreferenceClickListener(this);

        // A stored redirect-payment flag is honoured only while payment is enabled; otherwise the
        // box is shown unchecked and false is written back, so config and screen agree.
        if (settings.isRedirectPayment()) {
            if (settings.isPaymentEnable()) {
                redirectPaymentPref.setChecked(true);
            } else {
                redirectPaymentPref.setChecked(false);
                settings.getEditor().setRedirectPayment(false);
                Toast.makeText(getActivity(), "Redirect to payment option cannot use until payment is enable", Toast.LENGTH_LONG).show();
            }
        } else {
            redirectPaymentPref.setChecked(false);
        }

        // These setChecked calls run before onResume registers the listener, so they do not reach
        // onSharedPreferenceChanged and write nothing back to the config.
        showClearPendingPref.setChecked(settings.isShowClearPendingSalesFunction());
        hideNewSalePref.setChecked(settings.isHideNewSaleIfPendingOrderAvailable());
        showPromptPaxPref.setChecked(settings.isForceEnterPaxNumberForNewSale());
        autoPrintBillPref.setChecked(settings.isAutoPrintBill());
        enableLiveOrderVoidPref.setChecked(settings.isLiveOrderEnableVoidSale());

        liveOrderSoundPref.setChecked(settings.isLiveOrderNotificationSound());
        thirdPartySoundPref.setChecked(settings.isThirdPartyNotificationSound());
        orderNotificationPref.setChecked(settings.isOrderNotificationSound());
        continuousSoundPref.setChecked(settings.isContinuousNotificationSound());

        statusOrderReceivedPref.setChecked(settings.isOrderStatusOrderReceived());
        statusPreparingPref.setChecked(settings.isOrderStatusPreparing());
        statusReadyForPickupPref.setChecked(settings.isOrderStatusReadyForPickup());
        statusCollectedPref.setChecked(settings.isOrderStatusCollected());
        statusDeliveryPref.setChecked(settings.isOrderStatusDelivery());
        statusDeliveredPref.setChecked(settings.isOrderStatusDelivered());

        runningNumberSwitch.setChecked(settings.isUseRunningNumber());
        // The summaries show the stored prefix and range; the dialogs in onPreferenceClick refresh
        // them after a successful edit.
        runningNumberPrefixPref.setSummary(settings.getRunningNumberPrefix());
        minRunningNumberPref.setSummary(String.valueOf(settings.getMinRunningNumber()));
        maxRunningNumberPref.setSummary(String.valueOf(settings.getMaxRunningNumber()));

        // When the config uses the local domain, the void-sale, sound, order-notification and six
        // sales-status toggles are greyed out but keep the state loaded above; continuous sound
        // stays editable.
        enableLiveOrderVoidPref.setEnabled(!settings.isUseLocalDomain());
        thirdPartySoundPref.setEnabled(!settings.isUseLocalDomain());
        liveOrderSoundPref.setEnabled(!settings.isUseLocalDomain());
        orderNotificationPref.setEnabled(!settings.isUseLocalDomain());
        statusOrderReceivedPref.setEnabled(!settings.isUseLocalDomain());
        statusPreparingPref.setEnabled(!settings.isUseLocalDomain());
        statusReadyForPickupPref.setEnabled(!settings.isUseLocalDomain());
        statusCollectedPref.setEnabled(!settings.isUseLocalDomain());
        statusDeliveryPref.setEnabled(!settings.isUseLocalDomain());
        statusDeliveredPref.setEnabled(!settings.isUseLocalDomain());

        // Both sound toggles are loaded and configured above and then taken off the screen, so
        // they cannot be changed here; the fields stay set, so the handler cases that use them
        // still find objects.
        notificationCategory.removePreference(liveOrderSoundPref);
        notificationCategory.removePreference(thirdPartySoundPref);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; without this removal the fragment would keep
        // reacting to preference changes after it leaves the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        // Stays null for any key without a case, so clicks on other preferences open no dialog.
        Dialog dialog = null;

        switch (pref.getKey()) {
            case "pref_key_running_number_prefix":
                // The prefix is saved exactly as typed, with no emptiness check, and the summary
                // is then read back from the config so it shows the stored value.
                dialog = new InputTextDialog2(getActivity(),
                        "Running Number Prefix",
                        settings.getRunningNumberPrefix(),
                        "Running Number Prefix",
                        false,
                        new InputTextDialog2.InputTextListener() {
                            @Override
                            public void onApplied(String value) {
                                settings.getEditor().setRunningNumberPrefix(value);
                                runningNumberPrefixPref.setSummary(settings.getRunningNumberPrefix());
                            }

                            @Override
                            public void onDismissed() {}
                        });
                break;
            case "pref_key_minimum_running_number":
                // The input must parse as an int strictly below the current maximum. With a
                // maximum of 100, entering 100 is refused and 99 is accepted.
                dialog = new InputTextDialog2(getActivity(),
                        "Minimum Running Number",
                        String.valueOf(settings.getMinRunningNumber()),
                        "Minimum Running Number",
                        true,
                        new InputTextDialog2.InputTextListener() {
                            @Override
                            public void onApplied(String value) {
                                // An empty entry is turned away before parsing, so the user is
                                // asked for a number instead of seeing the number-only error.
                                if (TextUtils.isEmpty(value)) {
                                    Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    // Text that is not an int, including values beyond the int
                                    // range such as 3000000000, throws NumberFormatException and
                                    // reaches the catch below.
                                    int number = Integer.parseInt(value);
                                    if (number >= settings.getMaxRunningNumber()) {
                                        Toast.makeText(getActivity(), "Min Running Number cannot same as or more than Max Running Number", Toast.LENGTH_SHORT).show();
                                    } else {
                                        settings.getEditor().setMinRunningNumber(number);
                                        // Accepting a new minimum also sets the stored running
                                        // number to that minimum.
                                        settings.getEditor().setRunningNumber(number);
                                        minRunningNumberPref.setSummary(String.valueOf(number));
                                    }
                                } catch (NumberFormatException ex) {
                                    Toast.makeText(getActivity(), "Please enter number only", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDismissed() {}
                        });
                break;
            case "pref_key_maximum_running_number":
                // The maximum must be strictly above the current minimum. With a minimum of 10,
                // entering 10 is refused and 11 is accepted, and unlike the minimum dialog this
                // one leaves the stored running number unchanged.
                dialog = new InputTextDialog2(getActivity(),
                        "Maximum Running Number",
                        String.valueOf(settings.getMaxRunningNumber()),
                        "Maximum Running Number",
                        true,
                        new InputTextDialog2.InputTextListener() {
                            @Override
                            public void onApplied(String value) {
                                if (TextUtils.isEmpty(value)) {
                                    Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    int number = Integer.parseInt(value);
                                    if (number <= settings.getMinRunningNumber()) {
                                        Toast.makeText(getActivity(), "Max Running Number cannot same as or less than Min Running Number", Toast.LENGTH_SHORT).show();
                                    } else {
                                        settings.getEditor().setMaxRunningNumber(number);
                                        maxRunningNumberPref.setSummary(String.valueOf(number));
                                    }
                                } catch (NumberFormatException ex) {
                                    Toast.makeText(getActivity(), "Please enter number only", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDismissed() {
                            }
                        });
                break;
        }

        if (dialog != null)
            dialog.show();

        // Returning false marks the click as not consumed, so the framework's default click
        // handling for the preference still runs after the dialog opens.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the listener is active only while resumed, the change handler runs for user
        // toggles on this screen and not for the setChecked calls made in onCreate.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Runs after a checkbox or the switch has saved its new value to the preference file. Each
     * case copies that widget's state into OrderingConfig, in some cases after checking
     * prerequisites. When a case rejects a check with setChecked(false), that value is saved as
     * well, and this method runs again for the same key, this time taking the unchecked branch.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "pref_key_redirect_payment":
                // Checking the box sticks only while payment is enabled; otherwise the box is
                // reverted and the config flag is forced to false.
                if (redirectPaymentPref.isChecked()) {
                    if (settings.isPaymentEnable()) {
                        settings.getEditor().setRedirectPayment(true);
                    } else {
                        redirectPaymentPref.setChecked(false);
                        settings.getEditor().setRedirectPayment(false);
                        Toast.makeText(getActivity(), "Please enable payment in payment setting", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    settings.getEditor().setRedirectPayment(false);
                }
                break;
            case "pref_key_hide_new_sale_for_pending_order":
                settings.getEditor().setHideNewSaleIfPendingOrderAvailable(hideNewSalePref.isChecked());
                break;
            case "pref_key_show_prompt_pax_number":
                settings.getEditor().setForceEnterPaxNumberForNewSale(showPromptPaxPref.isChecked());
                break;
            case "pref_key_show_clear_pending_sales_function":
                settings.getEditor().setShowClearPendingSalesFunction(showClearPendingPref.isChecked());
                break;
            case "pref_key_auto_print_bill":
                settings.getEditor().setAutoPrintBill(autoPrintBillPref.isChecked());
                break;
            case "pref_key_enable_live_order_void_sale":
                settings.getEditor().setLiveOrderEnableVoidSale(enableLiveOrderVoidPref.isChecked());
                break;
            case "pref_key_live_order_notification_sound":
                // Turning live-order sound on needs both a location id and online ordering to be
                // enabled; only then is the flag set and the notification service started. A
                // rejected check runs this case again as unchecked, which writes false and calls
                // stopLiveOrderNotificationService.
                if (liveOrderSoundPref.isChecked()) {
                    if (TextUtils.isEmpty(settings.getLocationId())) {
                        liveOrderSoundPref.setChecked(false);
                        Toast.makeText(getActivity(), "Please configure location", Toast.LENGTH_SHORT).show();
                    } else {
                        if (settings.isShowOnlineOrdering()) {
                            settings.getEditor().setLiveOrderNotificationSound(true);
                            ServiceLauncher.startLiveOrderNotificationService(getActivity());
                        } else {
                            liveOrderSoundPref.setChecked(false);
                            Toast.makeText(getActivity(), "Please Enable Live Order under Setting \'Product Menu\' > \'Enable Live Order\'", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    settings.getEditor().setLiveOrderNotificationSound(false);
                    ServiceLauncher.stopLiveOrderNotificationService(getActivity());
                }
                break;
            case "pref_key_third_party_notification_sound":
                // Uses the same gate as live-order sound, except that it checks the third-party
                // flag and drives the third-party notification service.
                if (thirdPartySoundPref.isChecked()) {
                    if (TextUtils.isEmpty(settings.getLocationId())) {
                        thirdPartySoundPref.setChecked(false);
                        Toast.makeText(getActivity(), "Please configure location", Toast.LENGTH_SHORT).show();
                    } else {
                        if (settings.isShowThirdParty()) {
                            settings.getEditor().setThirdPartyNotificationSound(true);
                            ServiceLauncher.startThirdPartyNotificationService(getActivity());
                        } else {
                            thirdPartySoundPref.setChecked(false);
                            Toast.makeText(getActivity(), "Please Enable 3rd Party Order under Setting \'Product Menu\' > \'Enable 3rd Party\'", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    settings.getEditor().setThirdPartyNotificationSound(false);
                    ServiceLauncher.stopThirdPartyNotificationService(getActivity());
                }
                break;
            case "pref_key_order_notification":
                // Order notifications need only a location id. Switching them on starts the order
                // service, and switching them off calls stopOrderProcessing.
                if (orderNotificationPref.isChecked()) {
                    if (TextUtils.isEmpty(settings.getLocationId())) {
                        orderNotificationPref.setChecked(false);
                        Toast.makeText(getActivity(), "Please configure location", Toast.LENGTH_SHORT).show();
                    } else {
                        settings.getEditor().setOrderNotificationSound(true);
                        ServiceLauncher.startOrderService(getActivity());
                    }
                } else {
                    settings.getEditor().setOrderNotificationSound(false);
                    ServiceLauncher.stopOrderProcessing(getActivity());
                }
                break;
            case "pref_key_continuous_notification_sound":
                // Continuous sound is copied straight through, with no prerequisite and no service
                // call.
                settings.getEditor().setContinuousNotificationSound(continuousSoundPref.isChecked());
                break;
            // Each of the six sales-status toggles is copied straight into the config, with no
            // check between them, so any combination, including all off, is stored.
            case "pref_key_enable_sales_status_order_received":
                settings.getEditor().setOrderStatusOrderReceived(statusOrderReceivedPref.isChecked());
                break;
            case "pref_key_enable_sales_status_preparing":
                settings.getEditor().setOrderStatusPreparing(statusPreparingPref.isChecked());
                break;
            case "pref_key_enable_sales_status_ready_for_pickup":
                settings.getEditor().setOrderStatusReadyForPickup(statusReadyForPickupPref.isChecked());
                break;
            case "pref_key_enable_sales_status_collected":
                settings.getEditor().setOrderStatusCollected(statusCollectedPref.isChecked());
                break;
            case "pref_key_enable_sales_status_delivery":
                settings.getEditor().setOrderStatusDelivery(statusDeliveryPref.isChecked());
                break;
            case "pref_key_enable_sales_status_delivered":
                settings.getEditor().setOrderStatusDelivered(statusDeliveredPref.isChecked());
                break;
            case "pref_key_running_number_switch":

                // Switching on only sets the flag; the existing prefix and range stay as they are.
                if (runningNumberSwitch.isChecked()) {
                    settings.getEditor().setUseRunningNumber(true);
                } else {
                    settings.getEditor().setUseRunningNumber(false);
                    // Turning the switch off resets the stored running number range
                    settings.getEditor().clearRunningNumber();
                    // The summaries are re-read after the reset, so they show whatever range the
                    // config holds now and not the numbers entered earlier.
                    minRunningNumberPref.setSummary(String.valueOf(settings.getMinRunningNumber()));
                    maxRunningNumberPref.setSummary(String.valueOf(settings.getMaxRunningNumber()));
                }
                break;
        }
    }
}
