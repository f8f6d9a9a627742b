/*
 * Asks for a remark before voiding a sale and passes it to a VoidSaleListener. The remark field
 * starts filled in, Confirm needs it to be non-empty, and both buttons close the dialog.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.support.ScreenUtils;

public class VoidSaleDialog extends AppCompatDialog implements View.OnClickListener {

    private Context context;
    private VoidSaleListener listener;
    private TextInputEditText remarkInput;
    private Button confirmButton;
    private Button cancelButton;

    public VoidSaleDialog(Context context, VoidSaleListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // No break here: after onConfirm, control falls into the cancel case and on to
            // dismiss, so a confirmed remark closes the dialog just as Cancel does.
            case R.id.action_confirm: {
                String remark = remarkInput.getText().toString();
                // Null or zero-length text shows an error and keeps the dialog open; a remark of
                // only spaces passes.
                if (TextUtils.isEmpty(remark)) {
                    remarkInput.setError("Cannot Empty");
                    return;
                }
                // Without a listener, Confirm returns here and the dialog stays open.
                if (listener == null) return;
                listener.onConfirm(remark);
            }
            case R.id.action_cancel: {
                break;
            }
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_void_sale);
        setCancelable(true);

        remarkInput = (TextInputEditText) findViewById(R.id.remark_input);
        confirmButton = (Button) findViewById(R.id.action_confirm);
        cancelButton = (Button) findViewById(R.id.action_cancel);

        // A default remark, so Confirm works without typing.
        remarkInput.setText("Cancel From FnB GO");

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(VoidSaleDialog.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Context must be an Activity for this cast; the width is 95% of the screen.
        int width = (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.95);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface VoidSaleListener {
        void onConfirm(String remark);
    }
}
