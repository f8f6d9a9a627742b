/*
 * Asks for a payment remark and passes it to PaymentRemarkListener. The required flag decides how
 * the user can leave. When required, the dialog can't be cancelled and shows a back button that
 * calls onBack. Otherwise it is cancellable and shows a dismiss button that only closes it. Apply
 * is refused with a toast while the field is empty.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.premium.R;

public class PaymentRemarkDialog extends AppCompatDialog implements View.OnClickListener {

    public PaymentRemarkDialog(Context context, boolean required, PaymentRemarkListener listener){
        super(context);
        this.context = context;
        this.required = required;
        this.listener = listener;
    }

    private TextInputEditText remarkField;
    private Button applyButton;
    private Button dismissButton;
    private Button backButton;
    private Context context;
    private PaymentRemarkListener listener;
    private boolean required;

    @Override
    public void onClick(View v) {
        // Apply dismisses only after a non-empty remark has reached a listener. With empty text or
        // no listener, the dialog stays open.
        if (v.getId() == R.id.btn_apply){
            String remark = remarkField.getText().toString();
            if(TextUtils.isEmpty(remark)){
                Toast.makeText(context, "Please enter payment remark", Toast.LENGTH_SHORT).show();
                return;
            }
            if(listener == null){
                return;
            }
            listener.onApply(remark);
        }else if (v.getId() == R.id.btn_dismiss){
            // Do nothing!
        }else if(v.getId() == R.id.btn_back){
            // Back also leaves the dialog open when no listener is set, because the early return
            // skips dismiss.
            if(listener == null){
                return;
            }
            listener.onBack();
        }else{
            return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_payment_remark);
        // setCancelable(false) blocks the back key and outside touches. In required mode the only
        // ways out are therefore apply and the back button.
        setCancelable(!required);

        remarkField = findViewById(R.id.payment_remark_edit_text);
        applyButton = findViewById(R.id.btn_apply);
        dismissButton = findViewById(R.id.btn_dismiss);
        backButton = findViewById(R.id.btn_back);
        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Only one of the two leave buttons is visible at a time, chosen by the same flag that
        // controls cancelling.
        if(required){
            dismissButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }else{
            dismissButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface PaymentRemarkListener{
        void onApply(String remark);
        void onBack();
    }

}
