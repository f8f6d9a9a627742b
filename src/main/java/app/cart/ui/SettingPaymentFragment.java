/*
 * Shows the payment settings screen and keeps its switches in step with the OrderingConfig store.
 * onCreate loads the preference XML, looks up each switch and entry by key, and sets their checked
 * states and summaries from the store. It does this before onResume registers the
 * shared-preference listener. After that, each toggle reaches onSharedPreferenceChanged, which
 * validates it, writes the matching store flag and keeps Mifare exclusive of the other methods.
 * Validation covers an outlet POS ID for the e-wallets, an installed PAX app, and GHL or Pi Pay
 * details from a dialog. Clicks on the GHL, Pi Pay, Mifare and POS ID entries open config dialogs,
 * or ask the host activity through SettingPreferenceCallback to open another page.
 */
package app.cart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.order.dialog.EWalletConfigDialog;
import app.order.dialog.PipayConfigDialog;
import app.order.dialog.PosIdDialog;
import core.common.fnb.app.payment.pax.PaxAppInstallChecker;
import app.prefs.OrderingConfig;

public class SettingPaymentFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Bound in onCreate by key lookups. The rest of the fragment reads isChecked from these to
     * decide what to write to the store, so they must be set before any listener or click runs.
     */
    SwitchPreference paymentSwitch, cashSwitch, alipaySwitch, boostSwitch, mydinEwalletSwitch, razerPaySwitch;
    SwitchPreference tngEwalletSwitch, wechatPaySwitch, ghlEwalletSwitch, mifareSwitch, pipaySwitch;
    SwitchPreference paxPaymentSwitch, otherPaymentSwitch;
    ListPreference currencyPref;
    Preference outletPosIdPref, pipayInfoPref, mifareSettingPref, ghlEwalletSettingPref;
    /**
     * Singleton from OrderingConfig.getInstance, read through its getters and written through
     * getEditor. The enable flags written here mirror the switches above.
     */
    OrderingConfig paymentStore;

    /**
     * Host activity, cast in attachCallback; used only to open the Mifare settings page.
     */
    private SettingPreferenceCallback callback;

    // Mifare excludes every other payment method, so all of them are switched off.
    private void resetPaymentSwitches() {
        cashSwitch.setChecked(false);
        alipaySwitch.setChecked(false);
        boostSwitch.setChecked(false);
        mydinEwalletSwitch.setChecked(false);
        razerPaySwitch.setChecked(false);
        tngEwalletSwitch.setChecked(false);
        wechatPaySwitch.setChecked(false);
        ghlEwalletSwitch.setChecked(false);
        pipaySwitch.setChecked(false);
        paxPaymentSwitch.setChecked(false);
        otherPaymentSwitch.setChecked(false);

        // Each setChecked(false) above that changes a switch fires onSharedPreferenceChanged while
        // the listener is registered, and those off branches return without touching Mifare. The
        // direct store writes here still set every flag to false when a switch was already off or
        // the listener is not registered.
        paymentStore.getEditor().setCashEnable(false);
        paymentStore.getEditor().setAlipayEnable(false);
        paymentStore.getEditor().setBoostEnable(false);
        paymentStore.getEditor().setMydinWalletEnable(false);
        paymentStore.getEditor().setRazerPayEnable(false);
        paymentStore.getEditor().setTngWalletEnable(false);
        paymentStore.getEditor().setWechatpayEnable(false);
        paymentStore.getEditor().setGhlEwalletEnable(false);
        paymentStore.getEditor().setPipayEnable(false);
        paymentStore.getEditor().setPaxPaymentEnable(false);
        paymentStore.getEditor().setOtherPaymentEnable(false);
    }

    private void disableMifare() {
        // The direct store write keeps the flag false even when the switch was already off, in
        // which case no change event fires.
        mifareSwitch.setChecked(false);
        paymentStore.getEditor().setMifareEnable(false);
    }

    private boolean isGhlEwalletConfigured() {
        String merchantId = paymentStore.getGhlEwalletMerchantId();
        String terminalId = paymentStore.getGhlEwalletTerminalId();
        String operatorId = paymentStore.getGhlEwalletOperatorId();

        // All three GHL IDs must be non-empty, and null counts as empty under TextUtils.isEmpty.
        // For example, merchant "M1", terminal "" and operator "O1" gives false.
        return !TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(terminalId) && !TextUtils.isEmpty(operatorId);
    }

    /**
     * Factory with no arguments; the fragment reads all its state from OrderingConfig rather than
     * from fragment arguments.
     */
    public static SettingPaymentFragment newInstance() {
        return new SettingPaymentFragment();
    }

    private void attachCallback(Context context) {
        // Throws when the host does not implement SettingPreferenceCallback, so a wrong host fails
        // at attach time rather than on a later Mifare setting click.
        if (context instanceof SettingPreferenceCallback) {
            callback = (SettingPreferenceCallback) context;

        } else {
            throw new IllegalStateException("SettingPaymentFragment must implement SettingPreferenceCallback interface");
        }
    }

    private void updateGhlEwalletSummary() {
        String merchantId = paymentStore.getGhlEwalletMerchantId();
        String terminalId = paymentStore.getGhlEwalletTerminalId();
        String operatorId = paymentStore.getGhlEwalletOperatorId();

        // The three IDs are shown one per line only when isGhlEwalletConfigured holds; a partly
        // set configuration shows the not-set text.
        if (isGhlEwalletConfigured()) {
            ghlEwalletSettingPref.setSummary(String.format("Merchant Id: %s\nTerminal Id: %s\nOperator Id: %s", merchantId, terminalId, operatorId));

        } else {
            ghlEwalletSettingPref.setSummary("GHL eWallet Details not set yet");
        }
    }

    private void updatePiPaySummary() {
        String piPayAgentId = paymentStore.getPipayAgentId();
        String piPayUserId = paymentStore.getPipayUserId();
        String piPayDeviceId = paymentStore.getPipayDeviceId();
        String piPayMechantStore = paymentStore.getPipayMerchantStoreName();
        String piPayCashier = paymentStore.getPipayCashierName();
        String piPayDevicePin = paymentStore.getPipayDevicePin();
        String piPayDeviceName = paymentStore.getPipayDeviceName();

        // Only the device ID and merchant store name decide whether details count as set, the same
        // test the Pi Pay dialog callbacks use. The other five values are printed as stored, and
        // String.format prints a null one as "null".
        if (!TextUtils.isEmpty(piPayDeviceId) && !TextUtils.isEmpty(piPayMechantStore)) {
            pipayInfoPref.setSummary(String.format("Agent Id: %s, User Id: %s\nDevice Id: %s, Device PIN: %s\nDevice Name: %s\nMechant Store: %s, Cashier: %s\n",
                    piPayAgentId, piPayUserId, piPayDeviceId, piPayDevicePin, piPayDeviceName, piPayMechantStore, piPayCashier));

        } else {
            pipayInfoPref.setSummary("Pi Pay Details not set yet");
        }
    }

    /**
     * Asks for the outlet POS ID; without one, the e-wallet switches that need it are turned off.
     */
    private void showOutletPosIdDialog(String outletPosId) {
        PosIdDialog dialog = new PosIdDialog(getActivity(), outletPosId, new PosIdDialog.OnPosIdListener() {
            @Override
            public void onPosIdEntered(String posId) {
                // The entered value is stored first and then read back from the store, so an empty
                // or null entry takes the not-set branch.
                paymentStore.getEditor().setOutletPosId(posId);
                if (TextUtils.isEmpty(paymentStore.getOutletPosId())) {
                    // Unchecking each e-wallet that needs a POS ID fires its switch case in
                    // onSharedPreferenceChanged, whose off branch writes the store flag false.
                    // GHL, Pi Pay, cash, PAX and other payment are left as they are.
                    if (alipaySwitch.isChecked()) {
                        alipaySwitch.setChecked(false);
                    }

                    if (boostSwitch.isChecked()) {
                        boostSwitch.setChecked(false);
                    }

                    if (mydinEwalletSwitch.isChecked()) {
                        mydinEwalletSwitch.setChecked(false);
                    }

                    if (razerPaySwitch.isChecked()) {
                        razerPaySwitch.setChecked(false);
                    }

                    if (tngEwalletSwitch.isChecked()) {
                        tngEwalletSwitch.setChecked(false);
                    }

                    if (wechatPaySwitch.isChecked()) {
                        wechatPaySwitch.setChecked(false);
                    }

                    outletPosIdPref.setSummary("Please set your Outlet Pos ID");

                } else {
                    outletPosIdPref.setSummary("Outlet Pos ID : " + paymentStore.getOutletPosId());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework calls onAttach(Context), whose base implementation also calls
        // this overload. The version check keeps attachCallback to one call on each path, since
        // older releases reach only this overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachCallback(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallback(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must be added before the findPreference calls below, which return null for keys
        // it does not define. The casts assume each switch key is a SwitchPreference.
        addPreferencesFromResource(R.xml.setting_view_payment_layout);

        paymentStore = OrderingConfig.getInstance();

        currencyPref = (ListPreference) findPreference("pref_key_currency");

        outletPosIdPref = findPreference("pref_key_outlet_pos_id");
        // Entries that open dialogs or pages route their clicks to onPreferenceClick, with this
        // fragment as the listener.
        outletPosIdPref.setOnPreferenceClickListener(this);

        paymentSwitch = (SwitchPreference) findPreference("pref_key_payment_switch");
        cashSwitch = (SwitchPreference) findPreference("pref_key_cash_switch");
        alipaySwitch = (SwitchPreference) findPreference("pref_key_alipay_switch");
        boostSwitch = (SwitchPreference) findPreference("pref_key_boost_switch");
        mydinEwalletSwitch = (SwitchPreference) findPreference("pref_key_mydin_ewallet_switch");
        razerPaySwitch = (SwitchPreference) findPreference("pref_key_razer_pay_switch");
        tngEwalletSwitch = (SwitchPreference) findPreference("pref_key_tng_ewallet_switch");
        wechatPaySwitch = (SwitchPreference) findPreference("pref_key_wechatpay_switch");
        ghlEwalletSwitch = (SwitchPreference) findPreference("pref_key_ghl_ewallet_switch");

        ghlEwalletSettingPref = findPreference("pref_key_ghl_ewallet_setting");
        ghlEwalletSettingPref.setOnPreferenceClickListener(this);

        mifareSwitch = (SwitchPreference) findPreference("pref_key_mifare_switch");

        mifareSettingPref = findPreference("pref_key_mifare_setting");
        mifareSettingPref.setOnPreferenceClickListener(this);

        pipaySwitch = (SwitchPreference) findPreference("pref_key_pipay_switch");

        pipayInfoPref = findPreference("pref_key_pipay_info");
        pipayInfoPref.setOnPreferenceClickListener(this);

        paxPaymentSwitch = (SwitchPreference) findPreference("pref_key_pax_payment_switch");
        otherPaymentSwitch = (SwitchPreference) findPreference("pref_key_other_payment_switch");

        // These setChecked calls run before onResume registers the listener, so syncing the
        // switches from the store writes nothing back to it.
        paymentSwitch.setChecked(paymentStore.isPaymentEnable());
        cashSwitch.setChecked(paymentStore.isCashEnable());
        alipaySwitch.setChecked(paymentStore.isAlipayEnable());
        boostSwitch.setChecked(paymentStore.isBoostEnable());
        mydinEwalletSwitch.setChecked(paymentStore.isMydinWalletEnable());
        tngEwalletSwitch.setChecked(paymentStore.isTngWalletEnable());
        razerPaySwitch.setChecked(paymentStore.isRazerPayEnable());
        wechatPaySwitch.setChecked(paymentStore.isWechatpayEnable());
        ghlEwalletSwitch.setChecked(paymentStore.isGhlEwalletEnable());
        updateGhlEwalletSummary();

        mifareSwitch.setChecked(paymentStore.isMifareEnable());

        // The Pi Pay info entry is clickable only when both Pi Pay and the master payment switch
        // are on. With Pi Pay off it is disabled whatever the master switch says.
        if (paymentStore.isPipayEnable()) {
            pipaySwitch.setChecked(true);

            if (paymentSwitch.isChecked()) {
                pipayInfoPref.setEnabled(true);

            } else {
                pipayInfoPref.setEnabled(false);
            }

        } else {
            pipaySwitch.setChecked(false);
            pipayInfoPref.setEnabled(false);
        }

        updatePiPaySummary();

        paxPaymentSwitch.setChecked(paymentStore.isPaxPaymentEnable());

        // Currency Preference
        String currencySummary = TextUtils.isEmpty(AppAccount.getCurrency(getActivity())) ?
                "Please select a type of currency" : AppAccount.getCurrency(getActivity());
        // An empty stored currency shows a prompt in place of a value.
        currencyPref.setSummary(currencySummary);

        String posIdSummary = TextUtils.isEmpty(paymentStore.getOutletPosId()) ?
                "Please set your Outlet Pos ID" : "Outlet Pos ID : " + paymentStore.getOutletPosId();
        outletPosIdPref.setSummary(posIdSummary);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Change events arrive only between onResume and onPause. Changes made while paused, such
        // as the syncing in onCreate, do not reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

        // Cases that end in return leave Mifare alone, while cases that break fall through to the
        // disableMifare call at the end. That happens only when a method has just been turned on
        // and accepted. For example, turning cash on writes true and breaks, so Mifare is switched
        // off; turning it off writes false and returns.
        switch (key) {
            case "pref_key_currency":
                // This local shadows the field. The new value is saved to AppAccount and the
                // summary is read back from there.
                ListPreference currencyPref = (ListPreference) findPreference(key);
                AppAccount.setCurrency(getActivity(), currencyPref.getValue());
                this.currencyPref.setSummary(AppAccount.getCurrency(this.getActivity()));
                return;

            case "pref_key_payment_switch":
                // The master switch is stored as it stands and never touches Mifare.
                paymentStore.getEditor().setPaymentEnable(paymentSwitch.isChecked());
                if (!paymentSwitch.isChecked()) {
                    // Turning payments off also clears the redirect-to-payment option; turning
                    // them on leaves it as it was.
                    paymentStore.getEditor().setRedirectPayment(false);
                }
                return;

            case "pref_key_cash_switch":
                paymentStore.getEditor().setCashEnable(cashSwitch.isChecked());
                if (!cashSwitch.isChecked()) {
                    return;
                }

                break;

            case "pref_key_alipay_switch":
                if (alipaySwitch.isChecked()) {
                    // Alipay, Boost, MyDin, Razer Pay, TNG and WeChat Pay all need an outlet POS
                    // ID. Without one the switch is turned back off, which re-enters this method
                    // with the same key and takes the off branch, writing false.
                    if (TextUtils.isEmpty(paymentStore.getOutletPosId())) {

                        Toast.makeText(getActivity(), "Please key in Outlet POS ID", Toast.LENGTH_SHORT).show();
                        alipaySwitch.setChecked(false);
                        return;

                    } else {
                        paymentStore.getEditor().setAlipayEnable(true);
                        break;
                    }

                } else {
                    paymentStore.getEditor().setAlipayEnable(false);
                    return;
                }

            case "pref_key_boost_switch":
                if (boostSwitch.isChecked()) {
                    if (TextUtils.isEmpty(paymentStore.getOutletPosId())) {

                        Toast.makeText(getActivity(), "Please key in Outlet POS ID", Toast.LENGTH_SHORT).show();
                        boostSwitch.setChecked(false);
                        return;

                    } else {
                        paymentStore.getEditor().setBoostEnable(true);
                        break;
                    }

                } else {
                    paymentStore.getEditor().setBoostEnable(false);
                    return;
                }

            case "pref_key_mydin_ewallet_switch":
                if (mydinEwalletSwitch.isChecked()) {
                    if (TextUtils.isEmpty(paymentStore.getOutletPosId())) {

                        Toast.makeText(getActivity(), "Please key in Outlet POS ID", Toast.LENGTH_SHORT).show();
                        mydinEwalletSwitch.setChecked(false);
                        return;

                    } else {
                        paymentStore.getEditor().setMydinWalletEnable(true);
                        break;
                    }

                } else {
                    paymentStore.getEditor().setMydinWalletEnable(false);
                    return;
                }

            case "pref_key_razer_pay_switch":
                if (razerPaySwitch.isChecked()) {
                    if (TextUtils.isEmpty(paymentStore.getOutletPosId())) {

                        Toast.makeText(getActivity(), "Please key in Outlet POS ID", Toast.LENGTH_SHORT).show();
                        razerPaySwitch.setChecked(false);
                        return;

                    } else {
                        paymentStore.getEditor().setRazerPayEnable(true);
                        break;
                    }

                } else {
                    paymentStore.getEditor().setRazerPayEnable(false);
                    return;
                }

            case "pref_key_tng_ewallet_switch":
                if (tngEwalletSwitch.isChecked()) {
                    if (TextUtils.isEmpty(paymentStore.getOutletPosId())) {

                        Toast.makeText(getActivity(), "Please key in Outlet POS ID", Toast.LENGTH_SHORT).show();
                        tngEwalletSwitch.setChecked(false);
                        return;

                    } else {
                        paymentStore.getEditor().setTngWalletEnable(true);
                        break;
                    }

                } else {
                    paymentStore.getEditor().setTngWalletEnable(false);
                    return;
                }

            case "pref_key_wechatpay_switch":
                if (wechatPaySwitch.isChecked()) {
                    if (TextUtils.isEmpty(paymentStore.getOutletPosId())) {
                        Toast.makeText(getActivity(), "Please key in Outlet POS ID", Toast.LENGTH_SHORT).show();
                        wechatPaySwitch.setChecked(false);
                        return;

                    } else {
                        paymentStore.getEditor().setWechatpayEnable(true);
                        break;
                    }

                } else {
                    paymentStore.getEditor().setWechatpayEnable(false);
                    return;
                }

            // The enable flag is written only when the dialog closes with GHL IDs set; until then
            // the switch is on but the store is not.
            case "pref_key_ghl_ewallet_switch":
                if (ghlEwalletSwitch.isChecked()) {
                    // The dialog is shown on every turn-on. Mifare is disabled in its callbacks
                    // rather than at the shared end of this method, because the result is known
                    // only after the dialog closes.
                    EWalletConfigDialog ghlEwalletDialog = new EWalletConfigDialog(getActivity(), new EWalletConfigDialog.EWalletListener() {
                        @Override
                        public void onSave() {
                            paymentStore.getEditor().setGhlEwalletEnable(true);
                            updateGhlEwalletSummary();
                            disableMifare();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling keeps the switch on when IDs were saved before, and
                            // the enable flag is stored to match it.
                            if (!isGhlEwalletConfigured()) {
                                ghlEwalletSwitch.setChecked(false);
                            } else {
                                paymentStore.getEditor().setGhlEwalletEnable(true);
                                disableMifare();
                            }
                        }
                    });
                    ghlEwalletDialog.show();

                } else {
                    // Turning GHL off writes false at once and leaves Mifare as it is.
                    paymentStore.getEditor().setGhlEwalletEnable(false);
                }

                return;

            case "pref_key_mifare_switch":
                if (mifareSwitch.isChecked()) {
                    paymentStore.getEditor().setMifareEnable(true);
                    // Turning Mifare on clears every other method's switch and flag; the master
                    // payment switch and the currency are kept.
                    resetPaymentSwitches();

                } else {
                    paymentStore.getEditor().setMifareEnable(false);
                }

                return;

            case "pref_key_pipay_switch":
                if (pipaySwitch.isChecked()) {
                    // As with GHL, Mifare is disabled only inside the dialog callbacks, once Pi
                    // Pay ends up enabled.
                    PipayConfigDialog pipayConfigDialog = new PipayConfigDialog(getActivity(), new PipayConfigDialog.PipayConfigListener() {
                        @Override
                        public void onCancelled(View dialogView) {
                            boolean isConfigured = true;

                            // Cancelling keeps Pi Pay on only when a device ID and merchant store
                            // name were already saved. For example, a saved device ID with an
                            // empty store name sets the switch, the info entry and the store flag
                            // all to false.
                            if (TextUtils.isEmpty(paymentStore.getPipayDeviceId()) || TextUtils.isEmpty(paymentStore.getPipayMerchantStoreName()))
                                isConfigured = false;

                            pipaySwitch.setChecked(isConfigured);
                            pipayInfoPref.setEnabled(isConfigured);
                            paymentStore.getEditor().setPipayEnable(isConfigured);
                            if (isConfigured)
                                disableMifare();
                        }

                        @Override
                        public void onRegistered() {
                            // A successful registration enables Pi Pay and its info entry,
                            // refreshes the summary and switches Mifare off.
                            paymentStore.getEditor().setPipayEnable(true);
                            pipayInfoPref.setEnabled(true);
                            updatePiPaySummary();
                            disableMifare();
                        }
                    });
                    pipayConfigDialog.show();

                } else {
                    paymentStore.getEditor().setPipayEnable(false);
                    pipayInfoPref.setEnabled(false);
                }

                return;

            case "pref_key_pax_payment_switch":
                if (paxPaymentSwitch.isChecked()) {
                    // Turning PAX on needs the PAX payment apps installed. Otherwise the switch is
                    // reverted, which re-enters this method and stores false.
                    if (!PaxAppInstallChecker.isInstalled(getActivity())) {
                        Toast.makeText(getActivity(), "Pax Payment Applications Not Installed", Toast.LENGTH_SHORT).show();
                        paxPaymentSwitch.setChecked(false);
                        return;

                    } else  {
                        paymentStore.getEditor().setPaxPaymentEnable(true);
                        break;
                    }

                } else {
                    paymentStore.getEditor().setPaxPaymentEnable(false);
                    return;
                }

            case "pref_key_other_payment_switch":
                // Other payment is stored in either state before the check, then breaks to disable
                // Mifare only when turned on.
                paymentStore.getEditor().setOtherPaymentEnable(otherPaymentSwitch.isChecked());

                if (!otherPaymentSwitch.isChecked()) {
                    return;

                } else {
                    break;
                }

            default:
                // Any other key changes nothing here.
                return;
        }

        // Enabling any other payment method turns Mifare off.
        disableMifare();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        String key = preference.getKey();

        // Every branch returns false, so the click is not reported as consumed.
        switch (key) {
            case "pref_key_ghl_ewallet_setting":
                // Saving here keeps the stored flag to the switch; Mifare is already off while
                // the switch is on.
                EWalletConfigDialog ghlEwalletDialog = new EWalletConfigDialog(getActivity(), new EWalletConfigDialog.EWalletListener() {
                    @Override
                    public void onSave() {
                        // The flag follows the current switch, so saving details while GHL is off
                        // leaves it off.
                        paymentStore.getEditor().setGhlEwalletEnable(ghlEwalletSwitch.isChecked());
                        updateGhlEwalletSummary();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                ghlEwalletDialog.show();
                return false;

            case "pref_key_mifare_setting":
                // The host activity decides what "SettingMifare" opens; callback is set in
                // attachCallback.
                callback.openPage("SettingMifare");
                return false;

            case "pref_key_pipay_info":
                PipayConfigDialog pipayConfigDialog = new PipayConfigDialog(getActivity(), new PipayConfigDialog.PipayConfigListener() {
                    @Override
                    public void onCancelled(View dialogView) {
                        // Cancelling here reapplies the device ID and store name check. If the
                        // details are now incomplete, unchecking the switch fires its change
                        // event, whose off branch also disables this entry.
                        boolean isConfigured = true;

                        if (TextUtils.isEmpty(paymentStore.getPipayDeviceId()) || TextUtils.isEmpty(paymentStore.getPipayMerchantStoreName()))
                            isConfigured = false;

                        pipaySwitch.setChecked(isConfigured);
                        paymentStore.getEditor().setPipayEnable(isConfigured);
                    }

                    @Override
                    public void onRegistered() {
                        // Registering from the info entry stores Pi Pay as enabled and refreshes
                        // its summary; Mifare is not touched here.
                        paymentStore.getEditor().setPipayEnable(true);
                        updatePiPaySummary();
                    }
                });
                pipayConfigDialog.show();
                return false;

            case "pref_key_outlet_pos_id":
                // The dialog receives the POS ID currently held in the store.
                showOutletPosIdDialog(paymentStore.getOutletPosId());
                return false;
        }

        return false;
    }
}
