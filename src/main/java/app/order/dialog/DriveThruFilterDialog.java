/*
 * Lets the user pick a drive-thru sale limit from 1 to 1000 and stores it in the shared
 * OrderingConfig settings. onCreate loads the current limit into the quantity selector. onClick
 * writes the selector's value back on Apply and then notifies the caller's ApplyListener, and
 * onStart sizes the window. The caller must pass an Activity as the context, because onStart casts
 * it.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import app.prefs.OrderingConfig;
import app.support.ScreenUtils;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

public class DriveThruFilterDialog extends AppCompatDialog
        implements View.OnClickListener {

    private Context context;
    private String title;

    private TextView titleText;
    private QuantitySelectorView quantitySelector;
    private Button applyButton, dismissButton;

    private OrderingConfig settings;

    /**
     * Optional callback that runs only after the new limit has been written, so the caller can
     * read the updated setting.
     */
    private ApplyListener listener;

    public interface ApplyListener {
        void onApply();
    }

    public DriveThruFilterDialog(@NonNull Context context, String title, ApplyListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_apply:
                settings.getEditor().setDriveThruSaleLimit((int) quantitySelector.getCurrentValue());
                // The Apply case has no break, so it falls through into the dismiss case and
                // closes the dialog after the listener runs. With no listener, this return skips
                // dismiss and the dialog stays open.
                if (listener == null) return;
                listener.onApply();
            case R.id.btn_dismiss:
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_drive_thru_filter);
        setCancelable(true);
        // initialize settings
        settings = OrderingConfig.getInstance();
        // find views and set config
        titleText = findViewById(R.id.drive_thru_filter_dialog_title_text);
        quantitySelector = findViewById(R.id.sale_limit_quantity_selector);
        applyButton = findViewById(R.id.btn_apply);
        dismissButton = findViewById(R.id.btn_dismiss);

        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        titleText.setText(title);
        quantitySelector.setTouchEditable(true);
        quantitySelector.setMinValue(1);
        quantitySelector.setMaxValue(1000);
        quantitySelector.setCurrentValue(settings.getDriveThruSaleLimit());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is 90% of the screen width, so 1080 px gives 972 px, and the height wraps the
        // content; this runs on every start.
        getWindow().setLayout( (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.9) , WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
