/*
 * Collects credentials for a payment device and registers it through DeviceRegistrar. On success
 * it saves the entered and returned values to OrderingConfig. onCreate fills the fields from
 * stored values. Apply reads all five fields, rejects any blank one, and starts registerDevice,
 * which shows a blocking progress dialog until the callback arrives. A successful response stores
 * seven values and notifies the listener; a failure shows a toast and leaves the dialog open for
 * another try.
 */
package app.order.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.payment.pos.DeviceInfoCallback;
import app.payment.pos.DeviceInfoResponse;
import app.payment.pos.DeviceRegistrar;
import app.payment.pos.DeviceRequest;
import app.prefs.OrderingConfig;
import app.support.ContextUtils;
import app.support.ScreenUtils;

public class PipayConfigDialog extends AppCompatDialog implements View.OnClickListener {

    public PipayConfigDialog(Context context, PipayConfigListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Input fields. Their text is copied into the String fields below on apply, and those copies
     * are what registerDevice sends and stores.
     */
    private TextInputEditText agentIdField;
    private TextInputEditText userIdField;
    private TextInputEditText devicePinField;
    private TextInputEditText deviceNameField;
    private TextInputEditText cashierNameField;

    private Button cancelButton;
    private Button applyButton;

    private PipayConfigListener listener;
    private Context context;
    private OrderingConfig settings;

    private String agentId;
    private String userId;
    private String devicePin;
    private String deviceName;
    private String cashierName;

    /**
     * Filled only from a successful registration response, never from user input.
     */
    private String deviceId;
    private String merchantStoreName;

    private ProgressDialog progressDialog;

    /**
     * Depends on onClick having set the five input strings first. It sends four of them plus
     * Build.ID as the hardware id; cashierName is not sent and is only stored locally after
     * success.
     */
    private void registerDevice(){
        // The progress dialog is indeterminate and not cancellable, so the user can't interact
        // until onSuccess or onError dismisses it.
        progressDialog = ProgressDialog.show(context,
                null,
                context.getString(R.string.general_loading),true, false);

        DeviceRequest request = new DeviceRequest();
        request.setAgentId(agentId);
        request.setDeviceName(deviceName);
        request.setDevicePin(devicePin);
        request.setHardwareId(Build.ID);
        request.setUserId(userId);

        DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
        deviceRegistrar.registerDevice(request, new DeviceInfoCallback() {
            @Override
            public void onSuccess(DeviceInfoResponse response) {
                // The isShowing check avoids dismissing a progress dialog that is already closed.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Any response code other than OK, compared ignoring case, counts as a failure and
                // shows the response message instead.
                if(response.getResponseCode().equalsIgnoreCase("OK")) {
                    deviceId = response.getDeviceId();
                    merchantStoreName = response.getMerchantStoreName();

                    // An OK response that lacks either value throws before anything is stored. The
                    // progress dialog has already been dismissed by this point.
                    if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(merchantStoreName)){
                        throw new IllegalStateException("'deviceId' or 'mechantStoreName' cannot be null");
                    }

                    // Store the details
                    settings.getEditor().setPipayAgentId(agentId);
                    settings.getEditor().setPipayCashierName(cashierName);
                    settings.getEditor().setPipayDeviceId(deviceId);
                    settings.getEditor().setPipayDevicePin(devicePin);
                    settings.getEditor().setPipayDeviceName(deviceName);
                    settings.getEditor().setPipayMerchantStoreName(merchantStoreName);
                    settings.getEditor().setPipayUserId(userId);

                    // The dialog closes itself only when a listener is set. Without one, the
                    // values are still stored but the dialog stays open.
                    if(listener != null){
                        listener.onRegistered();
                        dismiss(); /* registration success! auto dismiss this dialog.*/
                    }
                }else{
                    // Failed registration
                    Toast.makeText(context,
                            "Pipay register not success!\n" + response.getResponseMessage() + "\nPlease try again",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Toast.makeText(context,
                        "Pipay register not success!\n" + e.getMessage() + "\nPlease try again",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel likewise dismisses only when a listener exists. The clicked view is passed on to
        // onCancelled.
        if(v.getId() == R.id.action_cancel){
            if(listener != null){
                listener.onCancelled(v);
                dismiss();
            }

        }else if(v.getId() == R.id.action_apply){
            agentId = agentIdField.getText().toString();
            userId = userIdField.getText().toString();
            devicePin = devicePinField.getText().toString();
            deviceName = deviceNameField.getText().toString();
            cashierName = cashierNameField.getText().toString();

            // TextUtils.isEmpty counts only null or zero-length text as blank, so a field holding
            // just spaces passes this check.
            if( TextUtils.isEmpty(agentId) ||
                TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(devicePin) ||
                TextUtils.isEmpty(deviceName) ||
                TextUtils.isEmpty(cashierName)){
                Toast.makeText(context, "Please make sure all configurations are not blank", Toast.LENGTH_SHORT).show();
                return;
            }

            registerDevice();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_pipay_configuration);
        setTitle("Pi Pay Details");
        // Not cancellable, so the back key and outside taps leave the dialog open while it waits
        // for the buttons.
        setCancelable(false);

        // Fetched here rather than in the constructor, so settings stays null until onCreate has
        // run. Both the prefill below and registerDevice read it.
        settings = OrderingConfig.getInstance();

        agentIdField = findViewById(R.id.agent_id_text);
        userIdField = findViewById(R.id.user_id_text);
        devicePinField = findViewById(R.id.device_pin_text);
        deviceNameField = findViewById(R.id.device_name_text);
        cashierNameField = findViewById(R.id.cashier_name_text);

        cancelButton = findViewById(R.id.action_cancel);
        applyButton = findViewById(R.id.action_apply);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Load previously set values
        if(!TextUtils.isEmpty(settings.getPipayAgentId()))
            agentIdField.setText(settings.getPipayAgentId());
        if(!TextUtils.isEmpty(settings.getPipayUserId()))
            userIdField.setText(settings.getPipayUserId());
        if(!TextUtils.isEmpty(settings.getPipayDevicePin()))
            devicePinField.setText(settings.getPipayDevicePin());
        if(!TextUtils.isEmpty(settings.getPipayDeviceName()))
            deviceNameField.setText(settings.getPipayDeviceName());
        if(!TextUtils.isEmpty(settings.getPipayCashierName()))
            cashierNameField.setText(settings.getPipayCashierName());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The width is 90 percent of the screen width of the Activity that ContextUtils resolves
        // from context.
        getWindow().setLayout(((Double)(ScreenUtils.getScreenWidth(ContextUtils.getActivity(context)) * 0.9)).intValue(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface PipayConfigListener{
        void onCancelled(View caller);
        void onRegistered();
    }
}
