/*
 * Collects the three GHL eWallet identifiers (merchant, terminal and operator) and saves them to
 * OrderingConfig. onCreate fills each field from the stored settings when the stored value is
 * non-empty. On Apply, onClick checks all three, writes them and then calls the listener's onSave;
 * Cancel calls onCancel. Because the dialog is not cancelable, back and outside touches do not
 * close it, and both button paths reach the shared dismiss call at the end of onClick.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import app.prefs.OrderingConfig;
import app.support.ContextUtils;
import app.support.ScreenUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.premium.R;

public class EWalletConfigDialog extends AppCompatDialog implements View.OnClickListener {

    private EWalletConfigDialog.EWalletListener listener;

    private Context context;
    private OrderingConfig settings;

    private TextInputEditText merchantIdInput;
    private TextInputEditText terminalIdInput;
    private TextInputEditText operatorIdInput;

    private Button applyButton;
    private Button cancelButton;

    /**
     * Hold the last submitted text and are filled only when Apply is pressed.
     */
    private String merchantId;
    private String terminalId;
    private String operatorId;

    public EWalletConfigDialog(Context context, EWalletConfigDialog.EWalletListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public interface EWalletListener {
        void onCancel();
        void onSave();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_ghl_ewallet_configuration);
        // Set the title
        setTitle("GHL eWallet Details");
        // Not dismissible
        setCancelable(false);

        settings = OrderingConfig.getInstance();
        merchantIdInput = findViewById(R.id.merchant_id_text);
        terminalIdInput = findViewById(R.id.terminal_id_text);
        operatorIdInput = findViewById(R.id.operator_id_text);
        cancelButton = findViewById(R.id.action_cancel);
        applyButton = findViewById(R.id.action_apply);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // TextUtils.isEmpty also treats null as empty, so a missing stored value leaves the field
        // untouched rather than setting empty text.
        if (!TextUtils.isEmpty(settings.getGhlEwalletMerchantId())) {
            merchantIdInput.setText(settings.getGhlEwalletMerchantId());
        }

        if (!TextUtils.isEmpty(settings.getGhlEwalletTerminalId())) {
            terminalIdInput.setText(settings.getGhlEwalletTerminalId());
        }

        if (!TextUtils.isEmpty(settings.getGhlEwalletOperatorId())) {
            operatorIdInput.setText(settings.getGhlEwalletOperatorId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is 90% of the screen width, so 1080 px becomes 972 px; the activity is looked
        // up from the context rather than cast.
        getWindow().setLayout( (int) (ScreenUtils.getScreenWidth(ContextUtils.getActivity(context)) * 0.9) , WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.action_apply) {
            merchantId = merchantIdInput.getText().toString();
            terminalId = terminalIdInput.getText().toString();
            operatorId = operatorIdInput.getText().toString();

            // All three fields must be non-empty. If any is blank, the toast shows and the early
            // return keeps the dialog open with nothing saved. Whitespace-only text counts as
            // non-empty here.
            if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(terminalId) || TextUtils.isEmpty(operatorId)) {
                Toast.makeText(context, "Please make sure all detail are not blank", Toast.LENGTH_SHORT).show();
                return;
            }

            settings.getEditor().setGhlEwalletMerchantId(merchantId);
            settings.getEditor().setGhlEwalletTerminalId(terminalId);
            settings.getEditor().setGhlEwalletOperatorId(operatorId);

            // The listener is told only after all three values are written, so onSave can read the
            // new settings.
            if (listener != null) {
                listener.onSave();
            }
        } else {
            // Clicks from any other view leave the dialog open.
            return;
        }
        dismiss();
    }
}
