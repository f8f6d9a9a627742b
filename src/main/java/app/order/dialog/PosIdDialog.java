/*
 * Collects a POS id in a text field prefilled with the given value and hands the typed text to
 * OnPosIdListener on apply. The dialog cannot be cancelled from outside, so cancel and apply are
 * the only ways out, and cancel closes without notifying anyone.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import app.support.ContextUtils;
import app.support.ScreenUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.premium.R;

public class PosIdDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {

    private Context context;

    private OnPosIdListener listener;

    private String posId;

    private TextInputEditText posIdText;
    private Button cancelButton;
    private Button applyButton;

    public PosIdDialog(Context context, String posId, OnPosIdListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_cancel) {
            // do nothing
        } else if (view.getId() == R.id.action_apply) {
            // The raw text is passed on without trimming or an emptiness check, so an empty id can
            // reach the listener.
            String posId = posIdText.getText().toString();

            // With no listener, apply returns before dismiss and the dialog stays open.
            if (listener == null) return;

            listener.onPosIdEntered(posId);

        } else {
            return;
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_view_outlet_pos_id_configuration);
        setCancelable(false);

        posIdText = (TextInputEditText) findViewById(R.id.pos_id_text);
        cancelButton = (Button) findViewById(R.id.action_cancel);
        applyButton = (Button) findViewById(R.id.action_apply);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // A null or empty posId leaves the field blank.
        if (!TextUtils.isEmpty(posId)) {
            posIdText.setText(posId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 90% of the screen width, measured through the Activity that ContextUtils returns for the
        // context; height wraps the content.
        getWindow().setLayout(
                (int) ((double) ScreenUtils.getScreenWidth(ContextUtils.getActivity(context)) * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnPosIdListener {
        void onPosIdEntered(String posId);
    }
}
