/*
 * Shows a preference screen that sets which printer handles each printed document, how many copies
 * print, a receipt remark, an external print service and auto-print toggles, and saves every
 * change into the shared OrderingConfig instance. onCreate inflates the layout, builds the option
 * arrays, binds each clickable row to onPreferenceClick and fills the summaries from the config.
 * Clicks open single-choice or text dialogs whose callbacks write through settings.getEditor() and
 * then refresh the row summary by reading the value back. Checkbox changes arrive through the
 * shared-preference listener, which is registered only between onResume and onPause and which
 * starts or stops background printing through ServiceLauncher.
 */
package app.cart.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;

import app.order.dialog.InputTextDialog2;
import app.prefs.OrderingConfig;
import renvivik.print.PrintManager;
import renvivik.print.PrintServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Acts both as the click listener for the clickable rows and as the change listener for persisted
 * checkbox values.
 */
public class PrinterSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Rows looked up by key in onCreate; their summaries show the current config value and are
     * rewritten by the dialog callbacks after each save.
     */
    Preference receiptPrinter, receiptPrintCount, docketPrinter, docketPrintCount, billPrinter, billCount, receiptRemark, guestCheckPrinter,
            guestCheckPrintCount, sessionPrinter, printerService;
    /**
     * Checkbox rows whose checked state is pushed from the config in onCreate and whose later
     * changes are handled in onSharedPreferenceChanged.
     */
    CheckBoxPreference autoPrintOrder, autoPrintThirdParty, autoPrintLiveOrder, guestCheckFullItem;
    /**
     * Holds the receipt rows; onCreate removes two auto-print checkboxes from it so they are not
     * shown on this screen.
     */
    PreferenceCategory receiptCategory;
    /**
     * Single config instance; every read goes through its getters and every write through
     * getEditor().
     */
    OrderingConfig settings;
    /**
     * Option labels built once in onCreate; a dialog index picks the exact string that gets
     * stored, so stored printer values are these labels, and the choosers preselect by comparing
     * the stored string with each label.
     */
    private String[] docketPrinterOptions, guestCheckPrinterOptions, billPrinterOptions, receiptPrinterOptions, sessionPrinterOptions,
            printerServiceOptions;


    /**
     * Preselects the option equal to the stored session printer; if none matches, selected stays
     * -1 and the list opens with nothing checked. The loop doesn't stop early, so with duplicate
     * labels the last match would win.
     */
    private void chooseSessionPrinter() {
        int selected = -1;
        for (int i = 0; i < sessionPrinterOptions.length; i++)
            if (settings.getSessionPrinter().equals(sessionPrinterOptions[i]))
                selected = i;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Session Printer");
        builder.setCancelable(true);
        // Picking a row saves that label, shows it as the summary and closes the dialog at once,
        // so there is no separate confirm step; cancelling leaves the stored value untouched.
        builder.setSingleChoiceItems(sessionPrinterOptions, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settings.getEditor().setSessionPrinter(sessionPrinterOptions[which]);
                sessionPrinter.setSummary(settings.getSessionPrinter());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sets the live-order auto-print flag before the auto-print service start call; it is reached
     * only after the checkbox passes its location and live-order checks.
     */
    private void startLiveOrderService() {
        ServiceLauncher.enableLiveOrderAutoPrint(getActivity());
        ServiceLauncher.startAutoPrintService(getActivity());
    }


    /**
     * Opens a text box prefilled with the current remark; apply saves whatever was typed,
     * including an empty string, and cancel keeps the old remark.
     */
    private void editReceiptRemark() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Receipt Remark");

        final EditText input = new EditText(getActivity());
        builder.setView(input);
        String oldText = settings.getReceiptRemark();
        if (!TextUtils.isEmpty(oldText))
            input.setText(oldText);
        builder.setPositiveButton(getString(R.string.general_apply), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = input.getText().toString();
                settings.getEditor().setReceiptRemark(value);

                // Reads the saved remark back, so an empty remark shows the placeholder prompt
                // instead of a blank summary, the same rule onCreate uses.
                if (TextUtils.isEmpty(settings.getReceiptRemark()))
                    receiptRemark.setSummary("Set Receipt Remark");
                else
                    receiptRemark.setSummary(settings.getReceiptRemark());
            }
        });
        builder.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Edits the single network printer address kept in the added-printers set; the field is
     * prefilled from the first element of a list copy of that set, or left blank when the set is
     * empty.
     */
    private void editNetworkPrinterAddress() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Network Printer IP Address");

        final EditText input = new EditText(getActivity());
        builder.setView(input);
        List<String> addresses = new ArrayList<>(settings.getAddedPrinters());
        if (addresses.size() > 0)
            input.setText(addresses.get(0));
        builder.setPositiveButton(getString(R.string.general_apply), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only one network printer is kept; the printing code uses the first address.
                settings.getEditor().setAddedPrinters(new HashSet<>(Collections.singletonList(input.getText().toString().trim())));
            }
        });
        // A null listener just lets the dialog close without saving anything.
        builder.setNegativeButton(getString(R.string.general_cancel), null);
        builder.show();
    }

    /**
     * Mirror of startLiveOrderService for third-party orders: the third-party flag is enabled,
     * then the same auto-print service start call is made.
     */
    private void startThirdPartyOrderService() {
        ServiceLauncher.enableThirdPartyAutoPrint(getActivity());
        ServiceLauncher.startAutoPrintService(getActivity());
    }

    /**
     * Clears the live-order flag first, then calls the auto-print service stop; the third-party
     * path below uses the same stop call.
     */
    private void stopLiveOrderService() {
        ServiceLauncher.disableLiveOrderAutoPrint(getActivity());
        ServiceLauncher.stopAutoPrintService(getActivity());
    }

    private void stopThirdPartyOrderService() {
        ServiceLauncher.disableThirdPartyAutoPrint(getActivity());
        ServiceLauncher.stopAutoPrintService(getActivity());
    }


    // Maps a printer service label back to its package name
    private String findPackageByLabel(String selectedLabel) {

        // "Disable" is the sentinel for no print service and maps to itself without querying
        // PrintManager.
        if (selectedLabel.equals("Disable")) return selectedLabel;

        // Also the result when no installed service's application label equals the text, so an
        // unknown label is stored as "Disable". If two services share a label, the first one in
        // PrintManager order wins because of the break.
        String selectedPackage = "Disable";
        for (PrintServiceInfo info : PrintManager.getInstance().getPrintServices()) {

            ApplicationInfo applicationInfo = info.getApplicationInfo();
            // Labels come from the package manager exactly as printerServiceChoices builds the
            // option list, so a label picked there resolves back here while that service is still
            // installed.
            String label = getActivity().getPackageManager().getApplicationLabel(applicationInfo).toString();

            if (label.equals(selectedLabel)) {
                selectedPackage = info.getPackageName();
                break;
            }
        }

        return selectedPackage;
    }

    /**
     * Builds the print service summary: it starts with the generic-printer note and, when the
     * package is found among the current print services, appends a newline and that service's
     * label. Example: "Disable" or a package no longer installed gives just the note.
     */
    private String describePrinterService(String packageName) {
        if (packageName.equals("Disable")) return "Only for Generic Printer";
        
        String result = "Only for Generic Printer";
        for (PrintServiceInfo info : PrintManager.getInstance().getPrintServices()) {

            if (info.getPackageName().equals(packageName)) {
                ApplicationInfo applicationInfo = info.getApplicationInfo();
                String label = getActivity().getPackageManager().getApplicationLabel(applicationInfo).toString();
                result = result.concat("\n" + label);
                break;
            }
        }

        return result;
    }

    /**
     * Each choice builder returns a fresh array whose index 0 is "Disable"; the order here is the
     * order shown in the dialog.
     */
    private String[] billPrinterChoices() {
        List<String> choices = new ArrayList<>();
        choices.add("Disable");
        choices.add("Renvivik POS");
        choices.add("Generic");

        return choices.toArray(new String[choices.size()]);
    }

    private String[] docketPrinterChoices() {
        List<String> choices = new ArrayList<>();
        choices.add("Disable");
        choices.add("Renvivik POS");
        choices.add("Generic");

        return choices.toArray(new String[choices.size()]);
    }

    /**
     * Guest check choices are only disabled or the generic printer.
     */
    private String[] guestCheckPrinterChoices() {
        List<String> choices = new ArrayList<>();
        choices.add("Disable");
        choices.add("Generic");

        return choices.toArray(new String[choices.size()]);
    }

    /**
     * Index 0 is "Disable" and the rest are application labels of the print services in
     * PrintManager order; choosePrinterService treats a length of 1 as no installed service. The
     * list is captured once in onCreate, so a service installed later appears only after the
     * fragment is created again.
     */
    private String[] printerServiceChoices() {
        List<String> choices = new ArrayList<>();
        choices.add("Disable");

        for (PrintServiceInfo info : PrintManager.getInstance().getPrintServices()) {

            ApplicationInfo applicationInfo = info.getApplicationInfo();
            String label = getActivity().getPackageManager().getApplicationLabel(applicationInfo).toString();
            choices.add(label);
        }

        return choices.toArray(new String[choices.size()]);
    }

    /**
     * The only list with a network printer entry; chooseReceiptPrinter compares against that exact
     * text to open the address dialog, so the two strings must stay identical.
     */
    private String[] receiptPrinterChoices() {
        List<String> choices = new ArrayList<>();
        choices.add("Disable");
        choices.add("Renvivik POS");
        choices.add("Generic");
        choices.add("Sunmi Device");
        choices.add("Network Printer");

        return choices.toArray(new String[choices.size()]);
    }

    private String[] sessionPrinterChoices() {
        List<String> choices = new ArrayList<>();
        choices.add("Disable");
        choices.add("Generic");

        return choices.toArray(new String[choices.size()]);
    }

    /**
     * Plain factory with no argument bundle; all state is loaded in onCreate.
     */
    public static PrinterSettingsFragment newInstance() {
        return new PrinterSettingsFragment();
    }

    /**
     * Prefills the current bill count and accepts only whole numbers from 1 to 3; each rejected
     * entry shows a toast and leaves the stored count unchanged. Examples: "2" is saved, "0" or
     * "4" gives "Number not in range", and "abc" or "9999999999" (past the int range) makes
     * parseInt throw and gives "Please enter number only".
     */
    private void editBillCount() {
        new InputTextDialog2(getActivity(), "Bill Count", String.valueOf(settings.getPrintBillCount()),
                "Bill Count [Min : 1, Max : " + 3 + "]", true, new InputTextDialog2.InputTextListener() {
            @Override
            public void onApplied(String text) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        int a = Integer.parseInt(text);
                        // Rejects zero, negatives and anything above 3; the summary changes only
                        // on the saving branch.
                        if (a <= 0 || a > 3) {
                            Toast.makeText(getActivity(), "Number not in range", Toast.LENGTH_SHORT).show();
                        }else {
                            settings.getEditor().setPrintBillCount(a);
                            billCount.setSummary(String.valueOf(settings.getPrintBillCount()));
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Please enter number only", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Dismissing without applying needs no action, since nothing was written.
            @Override
            public void onDismissed() {

            }
        }).show();

    }

    /**
     * Same validation as editBillCount, for the docket copy count: blank, non-numeric or outside 1
     * to 3 is rejected with a toast, and valid input is saved and read back into the summary.
     */
    private void editDocketCount() {
        new InputTextDialog2(getActivity(), "Docket Count", String.valueOf(settings.getPrintDocketCount()),
                "Docket Count [Min : 1, Max : " + 3 + "]", true, new InputTextDialog2.InputTextListener() {
            @Override
            public void onApplied(String text) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        int a = Integer.parseInt(text);
                        if (a <= 0 || a > 3) {
                            Toast.makeText(getActivity(), "Number not in range", Toast.LENGTH_SHORT).show();
                        }else {
                            settings.getEditor().setPrintDocketCount(a);
                            docketPrintCount.setSummary(String.valueOf(settings.getPrintDocketCount()));
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Please enter number only", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onDismissed() {

            }
        }).show();
    }

    /**
     * Guest check copy count, with the same 1 to 3 rule and the same toasts as the other count
     * editors.
     */
    private void editGuestCheckCount() {
        new InputTextDialog2(getActivity(), "Guest Check Count", String.valueOf(settings.getPrintGuestCheckCount()),
                "Guest Check Count [Min : 1, Max : " + 3 + "]", true, new InputTextDialog2.InputTextListener() {
            @Override
            public void onApplied(String text) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        int a = Integer.parseInt(text);
                        if (a <= 0 || a > 3) {
                            Toast.makeText(getActivity(), "Number not in range", Toast.LENGTH_SHORT).show();
                        }else {
                            settings.getEditor().setPrintGuestCheckCount(a);
                            guestCheckPrintCount.setSummary(String.valueOf(settings.getPrintGuestCheckCount()));
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Please enter number only", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onDismissed() {

            }
        }).show();
    }

    /**
     * A length of 1 means printerServiceChoices found nothing beyond "Disable", so a toast
     * replaces the dialog.
     */
    private void choosePrinterService() {
        if (printerServiceOptions.length == 1) {
            Toast.makeText(getActivity(), "No Printer Service found", Toast.LENGTH_SHORT).show();
            return;
        }

        // Resolves each label to a package and compares it with the stored package; "Disable"
        // matches when no service is set. If the stored package is not among the current services,
        // no row is checked.
        int selected = -1;
        for (int i = 0; i < printerServiceOptions.length; i++) {

            if (settings.getPrinterPackageName().equals(findPackageByLabel(printerServiceOptions[i])))
                selected = i;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Printer Service");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(printerServiceOptions, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saves the package name, not the label, so the summary goes through
                // describePrinterService to show the label again.
                settings.getEditor().setPrinterPackageName(findPackageByLabel(printerServiceOptions[which]));
                printerService.setSummary(describePrinterService(settings.getPrinterPackageName()));
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Receipt copy count, validated the same way: 1 to 3 inclusive, with blank or non-numeric
     * input rejected by a toast.
     */
    private void editReceiptCount() {
        new InputTextDialog2(getActivity(), "Receipt Count", String.valueOf(settings.getPrintReceiptCount()),
                "Receipt Count [Min : 1, Max : " + 3 + "]", true, new InputTextDialog2.InputTextListener() {
            @Override
            public void onApplied(String text) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        int a = Integer.parseInt(text);
                        if (a <= 0 || a > 3) {
                            Toast.makeText(getActivity(), "Number not in range", Toast.LENGTH_SHORT).show();
                        }else {
                            settings.getEditor().setPrintReceiptCount(a);
                            receiptPrintCount.setSummary(String.valueOf(settings.getPrintReceiptCount()));
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Please enter number only", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onDismissed() {

            }
        }).show();
    }

    /**
     * Same preselect-and-save pattern as chooseSessionPrinter, over the bill printer options.
     */
    private void chooseBillPrinter() {
        int selected = -1;
        for (int i = 0; i < billPrinterOptions.length; i++)
            if (settings.getBillPrinter().equals(billPrinterOptions[i]))
                selected = i;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Bill Printer");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(billPrinterOptions, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settings.getEditor().setBillPrinter(billPrinterOptions[which]);
                billPrinter.setSummary(settings.getBillPrinter());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same preselect-and-save pattern, for the docket printer.
     */
    private void chooseDocketPrinter() {
        int selected = -1;
        for (int i = 0; i < docketPrinterOptions.length; i++)
            if (settings.getDocketPrinter().equals(docketPrinterOptions[i]))
                selected = i;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Docket Printer");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(docketPrinterOptions, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settings.getEditor().setDocketPrinter(docketPrinterOptions[which]);
                docketPrinter.setSummary(settings.getDocketPrinter());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same pattern for the guest check printer, which offers only disabled or generic.
     */
    private void chooseGuestCheckPrinter() {
        int selected = -1;
        for (int i = 0; i < guestCheckPrinterOptions.length; i++)
            if (settings.getGuestCheckPrinter().equals(guestCheckPrinterOptions[i]))
                selected = i;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Guest Check Printer");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(guestCheckPrinterOptions, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settings.getEditor().setGuestCheckPrinter(guestCheckPrinterOptions[which]);
                guestCheckPrinter.setSummary(settings.getGuestCheckPrinter());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Works like the other choosers, but choosing the network printer entry also opens the address
     * editor right after this dialog is dismissed.
     */
    private void chooseReceiptPrinter() {
        int selected = -1;
        for (int i = 0; i < receiptPrinterOptions.length; i++)
            if (settings.getReceiptPrinter().equals(receiptPrinterOptions[i]))
                selected = i;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Receipt Printer");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(receiptPrinterOptions, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settings.getEditor().setReceiptPrinter(receiptPrinterOptions[which]);
                receiptPrinter.setSummary(settings.getReceiptPrinter());
                dialog.dismiss();
                // The network printer also needs its address, which the printing code reads from
                // the added printers.
                if (receiptPrinterOptions[which].equals("Network Printer")) {
                    editNetworkPrinterAddress();
                }
            }
        });
        builder.show();
    }

    /**
     * Order matters here: the layout must be inflated before findPreference can return rows, and
     * the option arrays must exist before any row can be clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_view_printer_layout);
        // settings must be assigned before the summaries below and every dialog read from it.
        settings = OrderingConfig.getInstance();

        getPreferenceScreen();

        // The casts assume the layout declares these keys with these preference types; a missing
        // key gives null and fails at the first call on it.
        receiptCategory = (PreferenceCategory) findPreference("pref_key_receipt_category");

        docketPrinterOptions = docketPrinterChoices();
        guestCheckPrinterOptions = guestCheckPrinterChoices();
        billPrinterOptions = billPrinterChoices();
        receiptPrinterOptions = receiptPrinterChoices();
        sessionPrinterOptions = sessionPrinterChoices();
        // Queries the installed print services now; the result is reused for the lifetime of this
        // fragment.
        printerServiceOptions = printerServiceChoices();

        docketPrinter = findPreference("pref_key_docket_printer");
        docketPrinter.setOnPreferenceClickListener(this);

        docketPrintCount = findPreference("pref_key_print_docket_print_count");
        docketPrintCount.setOnPreferenceClickListener(this);

        guestCheckPrinter = findPreference("pref_key_guest_check_printer");
        guestCheckPrinter.setOnPreferenceClickListener(this);

        guestCheckPrintCount = findPreference("pref_key_print_guest_check_print_count");
        guestCheckPrintCount.setOnPreferenceClickListener(this);

        guestCheckFullItem = (CheckBoxPreference) findPreference("pref_key_guest_check_print_full_item");

        billPrinter = findPreference("pref_key_bill_printer");
        billPrinter.setOnPreferenceClickListener(this);

        billCount = findPreference("pref_key_print_bill_count");
        billCount.setOnPreferenceClickListener(this);
        
        sessionPrinter = findPreference("pref_key_session_printer");
        sessionPrinter.setOnPreferenceClickListener(this);

        receiptPrinter = findPreference("pref_key_receipt_printer");
        receiptPrinter.setOnPreferenceClickListener(this);

        receiptPrintCount = findPreference("pref_key_print_receipt_print_count");
        receiptPrintCount.setOnPreferenceClickListener(this);

        receiptRemark = findPreference("pref_key_receipt_remark");
        receiptRemark.setOnPreferenceClickListener(this);

        autoPrintLiveOrder = (CheckBoxPreference) findPreference("pref_key_receipt_auto_print_from_live_order");
        autoPrintThirdParty = (CheckBoxPreference) findPreference("pref_key_receipt_auto_print_from_third_party_order");
        autoPrintOrder = (CheckBoxPreference) findPreference("pref_key_order_receipt_auto_print");
        printerService = findPreference("pref_key_printer_service");
        printerService.setOnPreferenceClickListener(this);

        // Summaries are seeded from the config so the screen opens showing the stored values.
        docketPrinter.setSummary(settings.getDocketPrinter());
        docketPrintCount.setSummary(String.valueOf(settings.getPrintDocketCount()));

        guestCheckPrinter.setSummary(settings.getGuestCheckPrinter());
        guestCheckPrintCount.setSummary(String.valueOf(settings.getPrintGuestCheckCount()));

        // These setChecked calls run before onResume registers the change listener, so syncing the
        // boxes here doesn't start or stop any service.
        guestCheckFullItem.setChecked(settings.isGuestCheckPrintFullItems());

        billPrinter.setSummary(settings.getBillPrinter());
        billCount.setSummary(String.valueOf(settings.getPrintBillCount()));
        sessionPrinter.setSummary(settings.getSessionPrinter());
        
        receiptPrinter.setSummary(settings.getReceiptPrinter());
        receiptPrintCount.setSummary(String.valueOf(settings.getPrintReceiptCount()));

        if (TextUtils.isEmpty(settings.getReceiptRemark()))
            receiptRemark.setSummary("Set Receipt Remark");
        else
            receiptRemark.setSummary(settings.getReceiptRemark());

        printerService.setSummary(describePrinterService(settings.getPrinterPackageName()));

        autoPrintLiveOrder.setChecked(settings.isReceiptAutoPrintFromLiveOrder());
        autoPrintThirdParty.setChecked(settings.isReceiptAutoPrintFromThirdParty());
        autoPrintOrder.setChecked(settings.isOrderReceiptAutoPrint());

        // While the local domain is in use, all three auto-print boxes are shown but disabled.
        autoPrintLiveOrder.setEnabled(!settings.isUseLocalDomain());
        autoPrintThirdParty.setEnabled(!settings.isUseLocalDomain());
        autoPrintOrder.setEnabled(!settings.isUseLocalDomain());

        // Auto print from live and third-party orders is hidden from this screen
        receiptCategory.removePreference(autoPrintLiveOrder);
        receiptCategory.removePreference(autoPrintThirdParty);

    }

    /**
     * Unregistering here, paired with onResume, keeps changes from reaching this fragment while it
     * is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Routes clicks by preference key, and true marks the click as handled. These keys must match
     * the ones bound in onCreate; any other key returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {

            case "pref_key_bill_printer":
                chooseBillPrinter();
                return true;

            case "pref_key_docket_printer":
                chooseDocketPrinter();
                return true;

            case "pref_key_guest_check_printer":
                chooseGuestCheckPrinter();
                return true;

            case "pref_key_receipt_printer":
                chooseReceiptPrinter();
                return true;

            case "pref_key_session_printer":
                chooseSessionPrinter();
                return true;

            case "pref_key_print_docket_print_count":
                editDocketCount();
                return true;

            case "pref_key_print_guest_check_print_count":
                editGuestCheckCount();
                return true;

            case "pref_key_print_bill_count":
                editBillCount();
                return true;

            case "pref_key_print_receipt_print_count":
                editReceiptCount();
                return true;

            case "pref_key_receipt_remark":
                editReceiptRemark();
                return true;

            case "pref_key_printer_service":
                choosePrinterService();
                return true;

        }
        return false;
    }

    /**
     * Registers again each time the screen comes back; only persisted values, such as the checkbox
     * states, arrive through this listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reacts to checkbox values written to shared preferences; keys not listed here are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        switch (key) {

            // Unchecking always saves false and disables the feature. Checking saves true only
            // when a location id is set; otherwise the box is unchecked again with a prompt.
            case "pref_key_order_receipt_auto_print":
                if (!autoPrintOrder.isChecked()) {
                    settings.getEditor().setOrderReceiptAutoPrint(false);
                    ServiceLauncher.disableOrderReceiptAutoPrint(getActivity());
                } else {
                    if (!TextUtils.isEmpty(settings.getLocationId())) {
                        settings.getEditor().setOrderReceiptAutoPrint(true);
                        ServiceLauncher.enableOrderReceiptAutoPrint(getActivity());
                    } else {
                        // Because the checkbox is persisted, unchecking writes the key again, so
                        // this listener runs once more through the unchecked branch above, which
                        // stores false and disables order-receipt printing.
                        autoPrintOrder.setChecked(false);
                        Toast.makeText(getActivity(), "Please configure location", Toast.LENGTH_SHORT).show();
                    }
                }
                return;

            // Enabling needs both a location id and live ordering turned on in settings; failing
            // either unchecks the box with a toast naming what is missing.
            case "pref_key_receipt_auto_print_from_live_order":
                if (!autoPrintLiveOrder.isChecked()) {
                    settings.getEditor().setReceiptAutoPrintFromLiveOrder(false);
                    stopLiveOrderService();
                } else {

                    // Location is checked before the live-order setting, so with neither set the
                    // location prompt is the one shown.
                    if (!TextUtils.isEmpty(settings.getLocationId())) {

                        if (settings.isShowOnlineOrdering()) {
                            settings.getEditor().setReceiptAutoPrintFromLiveOrder(true);
                            startLiveOrderService();
                        } else {
                            autoPrintLiveOrder.setChecked(false);
                            Toast.makeText(getActivity(), "Please Enable Live Order under Setting 'Product Menu' > 'Enable Live Order'", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        autoPrintLiveOrder.setChecked(false);
                        Toast.makeText(getActivity(), "Please configure location", Toast.LENGTH_SHORT).show();
                    }

                }
                return;

            // Same two-step check as live orders, using the third-party setting; unchecking clears
            // the third-party flag and stops the service.
            case "pref_key_receipt_auto_print_from_third_party_order":
                if (!autoPrintThirdParty.isChecked()) {
                    settings.getEditor().setReceiptAutoPrintFromThirdParty(false);
                    stopThirdPartyOrderService();
                } else {

                    if (!TextUtils.isEmpty(settings.getLocationId())) {

                        if (settings.isShowThirdParty()) {
                            settings.getEditor().setReceiptAutoPrintFromThirdParty(true);
                            startThirdPartyOrderService();
                        } else {
                            autoPrintThirdParty.setChecked(false);
                            Toast.makeText(getActivity(), "Please Enable 3rd Party Order under Setting 'Product Menu' > 'Enable 3rd Party'", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        autoPrintThirdParty.setChecked(false);
                        Toast.makeText(getActivity(), "Please configure location", Toast.LENGTH_SHORT).show();
                    }

                }
                return;

            // Copies the checkbox state into the config with no preconditions.
            case "pref_key_guest_check_print_full_item":
                settings.getEditor().setGuestCheckPrintFullItems(guestCheckFullItem.isChecked());
                return;
        }
    }
}
