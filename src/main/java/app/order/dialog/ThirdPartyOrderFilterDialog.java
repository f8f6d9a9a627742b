/*
 * Edits the third-party order filters kept in OrderingConfig: a sale limit, a complete-sales-only
 * switch and an optional custom pickup time window. onCreate loads the stored values into the
 * widgets, the switches mirror their state into two fields, and the time pickers write the chosen
 * times as text into the labels. Apply parses those labels back into dates, checks the window,
 * writes the values through the config editor and tells the FilterListener. Dismiss closes without
 * saving.
 */
package app.order.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.prefs.OrderingConfig;
import app.support.ScreenUtils;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ThirdPartyOrderFilterDialog extends AppCompatDialog implements View.OnClickListener{

    private Context context;
    private OrderingConfig settings;
    private FilterListener listener;
    private QuantitySelectorView saleLimitSelector;
    private SwitchCompat completeSalesToggle;
    private LinearLayout fromTimeContainer;
    private LinearLayout toTimeContainer;
    private SwitchCompat customPickupToggle;
    private TextView fromTimeText;
    private TextView toTimeText;
    private Button fromTimeButton;
    private Button toTimeButton;
    private Button applyButton;
    private Button dismissButton;

    /**
     * Used both to show times and to parse them back on apply, so a label parses only if it holds
     * this 12-hour form, such as 02:05:00 PM; the placeholder "Not yet set" does not. Parsed
     * values share one fixed base date, so they compare by time of day alone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    /**
     * Mirror the two switches; only the set methods below change them, and apply reads these
     * fields instead of the widgets.
     */
    private boolean completeSales;
    private boolean customPickup;

    public ThirdPartyOrderFilterDialog(Context context, FilterListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_third_party_order_filter);
        setCancelable(true);

        settings = OrderingConfig.getInstance();
        saleLimitSelector = (QuantitySelectorView) findViewById(R.id.sale_limit_quantity_selector);
        completeSalesToggle = (SwitchCompat) findViewById(R.id.complete_sales_toggle_switch);
        fromTimeContainer = (LinearLayout) findViewById(R.id.pickup_time_from_container);
        toTimeContainer = (LinearLayout) findViewById(R.id.pickup_time_to_container);
        customPickupToggle = (SwitchCompat) findViewById(R.id.pickup_time_custom_toggle_switch);
        fromTimeText = (TextView) findViewById(R.id.pickup_time_from_text);
        toTimeText = (TextView) findViewById(R.id.pickup_time_to_text);
        fromTimeButton = (Button) findViewById(R.id.pickup_time_from_button);
        toTimeButton = (Button) findViewById(R.id.pickup_time_to_button);
        applyButton = (Button) findViewById(R.id.btn_apply);
        dismissButton = (Button) findViewById(R.id.btn_dismiss);

        fromTimeButton.setOnClickListener(this);
        toTimeButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        // The limit accepts 1 to 1000, can be typed in, and starts at the stored limit.
        saleLimitSelector.setTouchEditable(true);
        saleLimitSelector.setMinValue(1.0);
        saleLimitSelector.setMaxValue(1000.0);
        saleLimitSelector.setCurrentValue(settings.getThirdPartyOrderSaleLimit());

        // Called before the change listeners are attached, so setting the stored states here fires
        // no callback.
        setCompleteSalesChecked(settings.isThirdPartyOrderShowOnlyCompleteSalesForLiveOrder());
        setCustomPickupEnabled(settings.isThirdPartyOrderCustomPickupDuration());

        completeSalesToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calling setChecked with the state the switch already has does not notify again,
                // so this round trip ends after one call.
                setCompleteSalesChecked(isChecked);
            }
        });
        customPickupToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCustomPickupEnabled(isChecked);
            }
        });

        // With no stored time the label shows a placeholder, which fails to parse if custom pickup
        // is applied without picking a time.
        if(settings.getThirdPartyPickupTimeFrom() == null) fromTimeText.setText("Not yet set");
        else fromTimeText.setText(timeFormat.format(settings.getThirdPartyPickupTimeFrom()));

        if(settings.getThirdPartyPickupTimeTo() == null) toTimeText.setText("Not yet set");
        else toTimeText.setText(timeFormat.format(settings.getThirdPartyPickupTimeTo()));
    }

    private void setCompleteSalesChecked(boolean isChecked) {
        this.completeSales = isChecked;
        completeSalesToggle.setChecked(isChecked);
    }

    /**
     * Also hides both time rows when custom pickup is off.
     */
    private void setCustomPickupEnabled(boolean isEnabled) {
        this.customPickup = isEnabled;
        customPickupToggle.setChecked(isEnabled);

        fromTimeContainer.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        toTimeContainer.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = (int)(ScreenUtils.getScreenWidth((Activity)context) * 0.95);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pickup_time_from_button: {
                // The picker opens at the current hour and minute in 12-hour mode, set by the
                // final false.
                Calendar mcurrentTime = Calendar.getInstance();
                TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Builds today's date with the chosen hour and minute and zeroed seconds;
                        // only the formatted time reaches the label, e.g. hour 14, minute 5 gives
                        // 02:05:00 PM.
                        Calendar time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);

                        ThirdPartyOrderFilterDialog.this.fromTimeText.setText(timeFormat.format(time.getTime()));
                    }
                }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), false);
                mTimePicker.show();
                break;
            }
            case R.id.pickup_time_to_button: {
                Calendar mcurrentTime = Calendar.getInstance();
                TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        Calendar time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);

                        ThirdPartyOrderFilterDialog.this.toTimeText.setText(timeFormat.format(time.getTime()));
                    }
                }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), false);
                mTimePicker.show();
                break;
            }
            case R.id.btn_apply: {
                Date timeStart = null;
                Date timeEnd = null;
                // Times are parsed only with custom pickup on; otherwise both stay null and the
                // stored window is left as it was.
                if(customPickup) {
                    try {
                        timeStart = timeFormat.parse(fromTimeText.getText().toString());
                        timeEnd = timeFormat.parse(toTimeText.getText().toString());
                    } catch (ParseException e) {
                        Toast.makeText(context, "Please select pickup time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if(customPickup && timeStart != null && timeEnd != null) {
                    // The start must be strictly earlier than the end on the same base day: 09:00
                    // AM to 08:00 AM is rejected, and so is a window across midnight such as 10 PM
                    // to 2 AM.
                    if(timeStart.after(timeEnd)) {
                        Toast.makeText(context, "Pickup time range is not correct", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(timeStart.equals(timeEnd)) {
                        Toast.makeText(context, "Both pickup time cannot be the same", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        settings.getEditor().setThirdPartyPickupTimeFrom(timeStart);
                        settings.getEditor().setThirdPartyPickupTimeTo(timeEnd);
                    }
                }
                // Reached only after any window checks pass; these three values are saved whether
                // or not custom pickup is on, with the limit cast to int so 12.7 becomes 12.
                settings.getEditor().setThirdPartyOrderShowOnlyCompleteSalesForLiveOrder(completeSales);
                settings.getEditor().setThirdPartyOrderCustomPickupDuration(customPickup);
                settings.getEditor().setThirdPartyOrderSaleLimit((int) saleLimitSelector.getCurrentValue());

                // Without a listener the settings are still saved, but the dialog stays open.
                if(listener != null) {
                    listener.onApply();

                    dismiss();
                }
                break;
            }
            case R.id.btn_dismiss: {
                dismiss();
                break;
            }
        }
    }

    public interface FilterListener {
        void onApply();
    }
}
