/*
 * Asks for a party size with a quantity selector and returns it through OnPaxSelectedListener.
 * When required is set, the dialog cannot be cancelled by the back key or an outside tap, and a
 * back button replaces dismiss. The only exits are then confirming a number or calling onBack;
 * otherwise the user can simply close it.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.support.ScreenUtils;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

public class PaxSelectionDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {

    private Context context;
    private int initialPax;
    private OnPaxSelectedListener listener;
    private boolean required;

    private Button applyButton;
    private Button dismissButton;
    private Button backButton;

    private QuantitySelectorView quantitySelector;

    public PaxSelectionDialog(Context context, int initialPax, boolean required, OnPaxSelectedListener listener) {
        super(context);

        this.context = context;
        this.initialPax = initialPax;
        this.required = required;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btn_apply) {
            // Without a listener the method returns before dismiss, so apply leaves the dialog
            // open.
            if (listener == null) return;

            listener.onPaxConfirmed((int) quantitySelector.getCurrentValue());

        } else if (viewId == R.id.btn_dismiss) {
            // do nothing
        } else if (viewId == R.id.btn_back) {
            if (listener != null) {
                // Back notifies the listener and then also closes the dialog through the dismiss
                // below.
                listener.onBack();
            }
        } else {
            return;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_pax_selection);
        setCancelable(!required);

        quantitySelector = (QuantitySelectorView) findViewById(R.id.pax_quantity_selector);

        applyButton = (Button) findViewById(R.id.btn_apply);
        dismissButton = (Button) findViewById(R.id.btn_dismiss);
        backButton = (Button) findViewById(R.id.btn_back);

        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Touch editing lets the user type a count as well as use the buttons; the selector's
        // floor is set to 1.
        quantitySelector.setTouchEditable(true);
        quantitySelector.setMinValue(1);
        if (required) {
            dismissButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            dismissButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }

        // Zero or a negative initialPax leaves the selector at its own starting value instead of
        // setting it.
        if (initialPax > 0) {
            quantitySelector.setCurrentValue(initialPax);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 90% of the screen width, e.g. 720 px gives 648 px; the context must be an Activity for
        // the cast.
        getWindow().setLayout(
                (int) ((double) ScreenUtils.getScreenWidth((Activity) context) * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnPaxSelectedListener {
        void onBack();
        void onPaxConfirmed(int pax);
    }
}
