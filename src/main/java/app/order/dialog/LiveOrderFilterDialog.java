/*
 * Edits the live-order filter settings kept in OrderingConfig: complete sales only, a custom
 * pickup time window, sort order, status filters and a sale limit. onCreate loads every value from
 * settings into the views and registers this class as the listener for the toggles, the buttons
 * and both option lists. Sort and status choices go to the settings editor as soon as a row
 * reports a selection. The toggles, pickup window and sale limit are held in fields and views and
 * are written only when Apply passes validation. The context must be an Activity, because onStart
 * casts it.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LiveOrderFilterSortByAdapter;
import app.adapter.LiveOrderFilterStatusAdapter;
import app.prefs.OrderingConfig;
import app.support.ScreenUtils;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.AspectRatioImageView;
import com.obtevia.renvivik.fnbgo.view.SortByViewHolder;
import com.obtevia.renvivik.fnbgo.view.StatusFilterViewHolder;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveOrderFilterDialog extends AppCompatDialog
        implements View.OnClickListener,
        SwitchCompat.OnCheckedChangeListener,
        SortByViewHolder.SortByClickListener,
        StatusFilterViewHolder.StatusFilterClickListener {

    /**
     * Called after Apply has written all the held values.
     */
    public interface FilterListener {
        void onApply();
    }

    private Context context;

    private OrderingConfig settings;
    /**
     * Mirror the two switches: onCheckedChanged updates them and Apply reads them when saving.
     */
    private boolean completeSales, pickupTimeCustom;

    private SwitchCompat completeSalesToggle;
    private SwitchCompat pickupTimeCustomToggle;

    private LinearLayout pickupTimeFromContainer, pickupTimeToContainer;
    private TextView pickupTimeFromText, pickupTimeToText;
    private Button pickupTimeFromButton, pickupTimeToButton;
    /**
     * A 12-hour pattern with an AM/PM marker. It formats the picked times into the text views and
     * parses them back on Apply, so both sides depend on this one format. Parsing text with only
     * time fields yields a Date on the epoch day, so the comparisons on Apply are by time of day
     * only.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
    
    /**
     * Both dropdowns start collapsed each time the dialog is created.
     */
    private boolean sortByExpanded = false;
    private LinearLayout sortByDropdownLayout;
    private AspectRatioImageView sortByArrowIndicator;
    private RecyclerView sortByRecyclerView;
    private LiveOrderFilterSortByAdapter sortOptionAdapter;

    private boolean statusExpanded = false;
    private LinearLayout statusFilterDropdownLayout;
    private AspectRatioImageView statusFilterArrowIndicator;
    private RecyclerView statusRecyclerView;
    private LiveOrderFilterStatusAdapter statusOptionAdapter;

    private QuantitySelectorView quantitySelector;
    private Button applyButton, dismissButton;

    private FilterListener listener;

    public LiveOrderFilterDialog(@NonNull Context context, FilterListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * These labels are passed to the sort adapter and come back through onSortBySelected, which
     * stores the label string itself as the sort setting.
     */
    private List<String> buildSortOptions() {
        List<String> options = new ArrayList<>();
        options.add("Ascending by Sales Time");
        options.add("Descending by Sales Time");
        options.add("Ascending by Pickup Time");
        options.add("Descending by Pickup Time");
        return options;
    }

    /**
     * Reads settings, so it must run after onCreate assigns settings. "All" is always first, and
     * each status row appears only when that status is enabled, so with none enabled the list
     * holds just "All". The labels must match the case labels in onStatusSelected.
     */
    private List<String> buildStatusOptions() {
        List<String> options = new ArrayList<>();
        options.add("All");
        if (settings.isOrderStatusOrderReceived())
            options.add("Order Received");
        if (settings.isOrderStatusPreparing())
            options.add("Preparing");
        if (settings.isOrderStatusReadyForPickup())
            options.add("Ready for Pickup");
        if (settings.isOrderStatusCollected())
            options.add("Collected");
        if (settings.isOrderStatusDelivered())
            options.add("Delivered");
        return options;
    }

    private void setCompleteSales(boolean complete) {
        completeSales = complete;
        // CompoundButton notifies its listener only when the state actually changes. So the call
        // back through onCheckedChanged re-enters here at most once and then stops.
        completeSalesToggle.setChecked(complete);
    }

    private void setPickupTimeCustom(boolean custom) {
        pickupTimeCustom = custom;
        pickupTimeCustomToggle.setChecked(custom);

        // The From and To rows are hidden rather than cleared, so their text survives when custom
        // pickup is switched off and on again.
        int visibility = custom ? View.VISIBLE : View.GONE;

        pickupTimeFromContainer.setVisibility(visibility);
        pickupTimeToContainer.setVisibility(visibility);
    }

    private void setSortByExpanded(boolean expanded) {
        sortByExpanded = expanded;
        int drawableRes;
        if (sortByExpanded) {
            drawableRes = R.drawable.ic_round_keyboard_arrow_down_24;
            sortByRecyclerView.setVisibility(View.VISIBLE);
        } else {
            drawableRes = R.drawable.ic_round_keyboard_arrow_up_24;
            sortByRecyclerView.setVisibility(View.GONE);
        }
        Glide.with(context).load(drawableRes).into(sortByArrowIndicator);
    }

    /**
     * Uses the same expand and collapse logic as setSortByExpanded, applied to the status list and
     * its arrow.
     */
    private void setStatusFilterExpanded(boolean expanded) {
        statusExpanded = expanded;
        int drawableRes;
        if (statusExpanded) {
            drawableRes = R.drawable.ic_round_keyboard_arrow_down_24;
            statusRecyclerView.setVisibility(View.VISIBLE);
        } else {
            drawableRes = R.drawable.ic_round_keyboard_arrow_up_24;
            statusRecyclerView.setVisibility(View.GONE);
        }
        Glide.with(context).load(drawableRes).into(statusFilterArrowIndicator);
    }

    @Override
    public void onSortBySelected(String sortBy) {
        // Written at once rather than on Apply, so the chosen sort stays saved even if the dialog
        // is then dismissed; the adapter is then refreshed to redraw its rows.
        settings.getEditor().setOnlineOrderSortBy(sortBy);
        sortOptionAdapter.refresh();
    }

    @Override
    public void onStatusSelected(String status) {
        // Each status row toggles only its own flag. A string that matches no case label changes
        // no flag but still goes through the normalisation below.
        switch (status) {
            case "All":
                // Tapping All while specific statuses are chosen clears them, and the final step
                // then sets All to true. Otherwise All is toggled, but the final step recomputes
                // it. With no status chosen it ends up true again, so All cannot be switched off
                // from its own row.
                if (!settings.isOnlineOrderStatusFilterAll() &&
                        (settings.isOnlineOrderStatusFilterOrderReceived() ||
                                settings.isOnlineOrderStatusFilterPreparing() ||
                                settings.isOnlineOrderStatusFilterReadyForPickup() ||
                                settings.isOnlineOrderStatusFilterCollected() ||
                                settings.isOnlineOrderStatusFilterDelivered())) {
                    settings.getEditor().setOnlineOrderStatusFilterDelivered(true);
                    settings.getEditor().setOnlineOrderStatusFilterOrderReceived(false);
                    settings.getEditor().setOnlineOrderStatusFilterPreparing(false);
                    settings.getEditor().setOnlineOrderStatusFilterReadyForPickup(false);
                    settings.getEditor().setOnlineOrderStatusFilterCollected(false);
                    settings.getEditor().setOnlineOrderStatusFilterDelivered(false);
                } else {
                    settings.getEditor().setOnlineOrderStatusFilterAll(!settings.isOnlineOrderStatusFilterAll());
                }
                break;
            case "Order Received":
                settings.getEditor().setOnlineOrderStatusFilterOrderReceived(!settings.isOnlineOrderStatusFilterOrderReceived());
                break;
            case "Preparing":
                settings.getEditor().setOnlineOrderStatusFilterPreparing(!settings.isOnlineOrderStatusFilterPreparing());
                break;
            case "Ready for Pickup":
                settings.getEditor().setOnlineOrderStatusFilterReadyForPickup(!settings.isOnlineOrderStatusFilterReadyForPickup());
                break;
            case "Collected":
                settings.getEditor().setOnlineOrderStatusFilterCollected(!settings.isOnlineOrderStatusFilterCollected());
                break;
            case "Delivered":
                settings.getEditor().setOnlineOrderStatusFilterDelivered(!settings.isOnlineOrderStatusFilterDelivered());
                break;
        }
        // every status selected: clear them so that "all" is used instead
        if (settings.isOnlineOrderStatusFilterOrderReceived() &&
                settings.isOnlineOrderStatusFilterPreparing() &&
                settings.isOnlineOrderStatusFilterReadyForPickup() &&
                settings.isOnlineOrderStatusFilterCollected() &&
                settings.isOnlineOrderStatusFilterDelivered()) {
            // For example, with four statuses chosen and Delivered then tapped, all five flags are
            // cleared here and All becomes true below.
            settings.getEditor().setOnlineOrderStatusFilterOrderReceived(false);
            settings.getEditor().setOnlineOrderStatusFilterPreparing(false);
            settings.getEditor().setOnlineOrderStatusFilterReadyForPickup(false);
            settings.getEditor().setOnlineOrderStatusFilterCollected(false);
            settings.getEditor().setOnlineOrderStatusFilterDelivered(false);
        }
        // apply to "all" that if any status filter is true, "all" must be false.
        settings.getEditor().setOnlineOrderStatusFilterAll(
                !(settings.isOnlineOrderStatusFilterOrderReceived() ||
                        settings.isOnlineOrderStatusFilterPreparing() ||
                        settings.isOnlineOrderStatusFilterReadyForPickup() ||
                        settings.isOnlineOrderStatusFilterCollected() ||
                        settings.isOnlineOrderStatusFilterDelivered()));
        // After every tap, All ends true exactly when no status is chosen; refresh then redraws
        // the list from these flags.
        statusOptionAdapter.refresh();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the source view decides which field changes.
        if (completeSalesToggle.equals(buttonView)) {
            setCompleteSales(isChecked);
        } else if (pickupTimeCustomToggle.equals(buttonView)) {
            setPickupTimeCustom(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickup_time_from_button:
                // The picker opens at the current time in 12-hour mode. The chosen hour and
                // minute, with seconds zeroed, are formatted into the From text, which Apply
                // parses later. Nothing is saved until Apply.
                Calendar now = Calendar.getInstance();
                TimePickerDialog timePickerFromDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        time.set(Calendar.MINUTE, minute);
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);

                        pickupTimeFromText.setText(timeFormat.format(time.getTime()));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                timePickerFromDialog.show();
                break;
            case R.id.pickup_time_to_button:
                // Reuses the now variable declared in the previous case, because all switch cases
                // share one scope.
                now = Calendar.getInstance();
                TimePickerDialog timePickerToDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        time.set(Calendar.MINUTE, minute);
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);

                        pickupTimeToText.setText(timeFormat.format(time.getTime()));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                timePickerToDialog.show();
                break;
            case R.id.sort_by_dropdown_layout:
                // The assignment flips the flag, and the setter then redraws the list and arrow to
                // match.
                setSortByExpanded(sortByExpanded = !sortByExpanded);
                break;
            case R.id.status_filter_dropdown_layout:
                setStatusFilterExpanded(statusExpanded = !statusExpanded);
                break;
            case R.id.btn_apply:
                // save
                Date fromDate = null, toDate = null;
                // Parsing runs only when custom pickup is on. Text such as the "Not yet set"
                // placeholder fails to parse, so the toast asks for a time and nothing is saved.
                if (pickupTimeCustom) {
                    try {
                        fromDate = timeFormat.parse(pickupTimeFromText.getText().toString());
                        toDate = timeFormat.parse(pickupTimeToText.getText().toString());
                    } catch (ParseException e) {
                        Toast.makeText(context, "Please select pickup time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Validation compares time of day only. For example, From 09:00:00 PM with To
                // 08:00:00 AM is rejected as reversed, and equal times are also rejected, so a
                // window crossing midnight cannot be saved.
                if (pickupTimeCustom && fromDate != null && toDate != null) {
                    // verify
                    if (fromDate.after(toDate)) {
                        Toast.makeText(context, "Pickup time range is not correct", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fromDate.equals(toDate)) {
                        Toast.makeText(context, "Both pickup time cannot be the same", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // save
                    settings.getEditor().setOnlineOrderPickupTimeFrom(fromDate);
                    settings.getEditor().setOnlineOrderPickupTimeTo(toDate);
                }
                // These three values are written whether or not custom pickup is on. When it is
                // off, the stored From and To times are left unchanged.
                settings.getEditor().setOnlineOrderShowOnlyCompleteSalesForLiveOrder(completeSales);
                settings.getEditor().setOnlineOrderCustomPickupDuration(pickupTimeCustom);
                settings.getEditor().setOnlineOrderSaleLimit((int) quantitySelector.getCurrentValue());
                // Apply has no break, so after the listener runs it falls through into the dismiss
                // case and closes the dialog. With no listener, the return skips that and the
                // dialog stays open.
                if (listener == null) return;
                listener.onApply();
            case R.id.btn_dismiss:
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_live_order_filter);
        setCancelable(true);
        // initialize settings
        settings = OrderingConfig.getInstance();
        // find views and set config
        completeSalesToggle = findViewById(R.id.complete_sales_toggle_switch);
        pickupTimeCustomToggle = findViewById(R.id.pickup_time_custom_toggle_switch);
        pickupTimeFromContainer = findViewById(R.id.pickup_time_from_container);
        pickupTimeToContainer = findViewById(R.id.pickup_time_to_container);
        pickupTimeFromText = findViewById(R.id.pickup_time_from_text);
        pickupTimeToText = findViewById(R.id.pickup_time_to_text);
        pickupTimeFromButton = findViewById(R.id.pickup_time_from_button);
        pickupTimeToButton = findViewById(R.id.pickup_time_to_button);
        sortByDropdownLayout = findViewById(R.id.sort_by_dropdown_layout);
        sortByArrowIndicator = findViewById(R.id.sort_by_arrow_indicator);
        sortByRecyclerView = findViewById(R.id.live_order_filter_sort_by_recycler_view);
        statusFilterDropdownLayout = findViewById(R.id.status_filter_dropdown_layout);
        statusFilterArrowIndicator = findViewById(R.id.status_filter_arrow_indicator);
        statusRecyclerView = findViewById(R.id.live_order_filter_status_recycler_view);
        quantitySelector = findViewById(R.id.sale_limit_quantity_selector);
        applyButton = findViewById(R.id.btn_apply);
        dismissButton = findViewById(R.id.btn_dismiss);
        // set listeners
        completeSalesToggle.setOnCheckedChangeListener(this);
        pickupTimeCustomToggle.setOnCheckedChangeListener(this);
        pickupTimeFromButton.setOnClickListener(this);
        pickupTimeToButton.setOnClickListener(this);
        sortByDropdownLayout.setOnClickListener(this);
        statusFilterDropdownLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        // setup sort by adapter
        sortOptionAdapter = new LiveOrderFilterSortByAdapter(buildSortOptions(), this);
        // The sort adapter was given this dialog as its listener, so row taps arrive at
        // onSortBySelected. The status adapter below routes taps to onStatusSelected, and its
        // options are built from the settings loaded above.
        sortByRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        sortByRecyclerView.setAdapter(sortOptionAdapter);
        // setup status filter adapter
        statusOptionAdapter = new LiveOrderFilterStatusAdapter(buildStatusOptions(), this);
        statusRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        statusRecyclerView.setAdapter(statusOptionAdapter);
        // setup remaining content
        quantitySelector.setTouchEditable(true);
        quantitySelector.setMinValue(1);
        quantitySelector.setMaxValue(1000);
        quantitySelector.setCurrentValue(settings.getOnlineOrderSaleLimit());
        // These run after the listeners are registered, so setChecked may trigger
        // onCheckedChanged, which only stores the same value again.
        setCompleteSales(settings.isOnlineOrderShowOnlyCompleteSalesForLiveOrder());
        setPickupTimeCustom(settings.isOnlineOrderCustomPickupDuration());
        // Applies the initial collapsed state, so both lists start hidden with the up arrow.
        setSortByExpanded(sortByExpanded);
        setStatusFilterExpanded(statusExpanded);
        // setup pickup times
        if (settings.getOnlineOrderPickupTimeFrom() == null) {
            // With no stored time, the placeholder is shown. It does not parse with timeFormat, so
            // Apply with custom pickup on fails until a time is picked.
            pickupTimeFromText.setText("Not yet set");
        } else {
            pickupTimeFromText.setText(timeFormat.format(settings.getOnlineOrderPickupTimeFrom()));
        }
        if (settings.getOnlineOrderPickupTimeTo() == null) {
            pickupTimeToText.setText("Not yet set");
        } else {
            pickupTimeToText.setText(timeFormat.format(settings.getOnlineOrderPickupTimeTo()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is 95% of the screen width, so 1080 px gives 1026 px, and the height wraps the
        // content.
        getWindow().setLayout( (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.95) , WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
