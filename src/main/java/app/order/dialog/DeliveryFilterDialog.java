/*
 * Lets the user choose how many delivery sales to show and whether to show only pending ones, and
 * saves both in the shared ordering settings. onCreate loads the current settings into the
 * controls, and a field tracks the switch state. On apply, both values are written through the
 * settings editor, then the listener is notified and the dialog closes.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;
import app.support.ScreenUtils;

public class DeliveryFilterDialog extends AppCompatDialog implements View.OnClickListener {

    private Context context;
    private String title;
    private OrderingConfig settings;
    /**
     * Mirrors the switch; updatePendingSales keeps it in step, and it is written to the settings
     * on apply.
     */
    private boolean pendingSalesOnly;

    private OnFilterApplyListener filterApplyListener;

    private TextView titleText;
    private QuantitySelectorView saleLimitSelector;
    private SwitchCompat pendingSalesSwitch;
    private Button applyButton;
    private Button dismissButton;


    public interface OnFilterApplyListener{
        void onApply();
    }

    public DeliveryFilterDialog(Context context , String title, OnFilterApplyListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.filterApplyListener = listener;
    }

    /**
     * Updates the field and the switch together. setChecked with the value the switch already
     * holds does not fire its listener again, so the call from onCheckedChanged does not loop.
     */
    private void updatePendingSales(boolean pendingSales){
        this.pendingSalesOnly = pendingSales;
        pendingSalesSwitch.setChecked(pendingSales);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_apply:

            // The settings are saved before the listener runs, so onApply can read the new values.
            settings.getEditor().setDeliveryShowOnlyPendingSales(pendingSalesOnly);
            settings.getEditor().setDeliverySaleLimit((int) saleLimitSelector.getCurrentValue());

            // With no listener the values are still saved, but the dialog stays open.
            if ( filterApplyListener == null ) return ;
            filterApplyListener.onApply();
            // falls through to dismiss the dialog
            case R.id.btn_dismiss:
                dismiss();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_delivery_filter);
        setCancelable(true);

        settings = OrderingConfig.getInstance();

        this.titleText = findViewById(R.id.delivery_filter_dialog_title_text);
        this.saleLimitSelector = findViewById(R.id.sale_limit_quantity_selector);
        this.pendingSalesSwitch = findViewById(R.id.pending_sales_toggle_switch);
        this.applyButton = findViewById(R.id.btn_apply);
        this.dismissButton = findViewById(R.id.btn_dismiss);

        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        this.titleText.setText(title);

        this.saleLimitSelector.setTouchEditable(true);
        // Keeps the sale limit between 1 and 1000 inclusive; the stored limit is shown as the
        // starting value.
        this.saleLimitSelector.setMinValue(1);
        this.saleLimitSelector.setMaxValue(1000);
        this.saleLimitSelector.setCurrentValue(settings.getDeliverySaleLimit());

        // The stored flag is applied before the change listener is attached, so this first
        // setChecked does not trigger it.
        updatePendingSales(settings.isDeliveryShowOnlyPendingSales());
        pendingSalesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updatePendingSales(b);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The width is 95% of the screen, so a 1080-pixel screen gives 1026. The context must be
        // an Activity for this cast.
        getWindow().setLayout((int) (ScreenUtils.getScreenWidth((Activity) context) * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
