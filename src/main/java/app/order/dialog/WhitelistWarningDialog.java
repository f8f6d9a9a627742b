/*
 * Warning about the whitelist that can be closed only with its confirm button. On confirm, a
 * ticked check box saves a do-not-show-again flag in OrderingConfig, then the listener is told.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDialog;

import app.prefs.OrderingConfig;

import com.obtevia.renvivik.fnbgo.premium.R;

public class WhitelistWarningDialog extends AppCompatDialog implements View.OnClickListener{

    private Button confirmButton;
    private CheckBox doNotShowCheckBox;
    private WhitelistListener listener;

    /**
     * Tracks the check box through its listener and is read only when Confirm is pressed.
     */
    private boolean doNotShowAgain = false;

    public WhitelistWarningDialog(Context context, WhitelistListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 = Window.FEATURE_NO_TITLE
        supportRequestWindowFeature(1);
        // Comes after the feature request above, since window features must be requested before
        // content is added.
        setContentView(R.layout.dialog_view_warn_whitelist);
        // Not cancelable, so back presses and outside touches do not close it; only confirm does.
        setCancelable(false);

        confirmButton = (Button) findViewById(R.id.action_confirm);
        doNotShowCheckBox = (CheckBox) findViewById(R.id.do_not_show_again_check_box);

        confirmButton.setOnClickListener(this);
        doNotShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doNotShowAgain = isChecked;
            }
        });
        // Clears the box after the listener is attached; if the layout had it ticked, the listener
        // fires and resets doNotShowAgain too.
        doNotShowCheckBox.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_confirm: {
                // Only a ticked box writes the flag; an unticked one leaves any earlier saved
                // value as it is.
                if(doNotShowAgain) {
                    OrderingConfig.getInstance().getEditor().setWarnWhitelistDoNotShowAgain(true);
                }
                if(listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            }
        }
    }

    public interface WhitelistListener {
        void onConfirm();
    }
}
