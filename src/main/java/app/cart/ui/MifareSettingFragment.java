/*
 * Shows a single preference for the Mifare expiry duration in days; tapping it opens a numeric
 * input dialog. onCreate reads the stored duration from OrderingConfig to build the summary. The
 * dialog's apply button parses and validates the input, saves it through the config editor, and
 * refreshes the summary, where 0 means no expiry.
 */
package app.cart.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;
import app.common.util.DensityUtil;

public class MifareSettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    OrderingConfig settings;
    Preference expiryPref;


    public static MifareSettingFragment newInstance() {
        return new MifareSettingFragment();
    }

    /**
     * Builds the dialog with the current duration filled in. Margins of 16dp left and right are
     * set on the input's layout params only after show().
     */
    public void showExpiryDialog(){
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle("Set Mifare Expiry Duration (Day)")
                .setMessage("Set duration to '0' if no expiry duration")
                .create();

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        input.setLayoutParams(layoutParams);
        input.setText(String.valueOf(settings.getMifareExpiryDuration()));

        dialog.setView(input);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.general_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    // Empty or non-numeric text throws NumberFormatException and only a toast
                    // appears. Negative values are rejected before saving, so this dialog never
                    // stores a value below 0. The dialog still closes in both cases, because
                    // AlertDialog buttons dismiss it after the click.
                    int durationInput = Integer.parseInt(input.getText().toString());
                    if(durationInput < 0){
                        Toast.makeText(getActivity(), "Please do not insert negative number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    settings.getEditor().setMifareExpiryDuration(durationInput);

                    // For example, 7 gives the summary "7 Day(s)", while 0 gives the same
                    // no-expiry text that onCreate uses.
                    if(durationInput == 0){
                        expiryPref.setSummary("No expiry duration");
                    }else{
                        expiryPref.setSummary(String.valueOf(durationInput) + " Day(s)");
                    }

                }catch (NumberFormatException e){
                    Toast.makeText(getActivity(), "Please insert only Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.general_dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) input.getLayoutParams();
        marginLayoutParams.setMargins(
                DensityUtil.dpToPx(getActivity(), 16f),
                DensityUtil.dpToPx(getActivity(), 0f),
                DensityUtil.dpToPx(getActivity(), 16f),
                DensityUtil.dpToPx(getActivity(), 0f));


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_view_mifare_layout);
        settings = OrderingConfig.getInstance();

        expiryPref = findPreference("pref_key_mifare_expiry_duration");
        expiryPref.setOnPreferenceClickListener(this);
        int expiryDuration = settings.getMifareExpiryDuration();
        if(expiryDuration == 0){
            expiryPref.setSummary("No expiry duration");
        }else{
            expiryPref.setSummary(String.valueOf(expiryDuration) + " Day(s)");
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if(key.equals("pref_key_mifare_expiry_duration")){
            showExpiryDialog();
        }

        // Returning false leaves the click unconsumed, so the default preference handling still
        // runs after the dialog opens.
        return false;
    }
}
