/*
 * Edits how live order logs are fetched: a time-range option from a fixed list and a maximum item
 * count from 1 to 1000, both kept in OrderingConfig. Tapping an option row writes it to settings
 * at once, and onCreate records the option that was stored when the dialog opened. Apply keeps the
 * new option, stores the limit and notifies the listener. Dismiss and back go through
 * saveAndDismiss, which writes the recorded option back, so a tapped option is undone. The context
 * must be an Activity, because onStart casts it.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LiveOrderLogsFetchOptionsAdapter;
import app.prefs.OrderingConfig;
import app.support.ScreenUtils;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.AspectRatioImageView;
import com.obtevia.renvivik.fnbgo.view.OrderLogsFilterViewHolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderLogsFilterDialog extends AppCompatDialog
        implements View.OnClickListener,
        OrderLogsFilterViewHolder.OnOptionClickListener {

    public interface LogsFilterListener {
        void onApply();
    }

    private Context context;
    private LogsFilterListener listener;

    private OrderingConfig settings;

    private LinearLayout fetchOptionsDropdownLayout;
    private AspectRatioImageView arrowIndicator;
    private LiveOrderLogsFetchOptionsAdapter fetchOptionsAdapter;
    private RecyclerView fetchOptionsRecyclerView;
    private boolean fetchOptionsExpanded = false;
    /**
     * Holds the option stored when the dialog was created. It is set last in onCreate and used
     * only to restore settings on dismiss or back.
     */
    private String selectedFetchOption;

    private QuantitySelectorView limitSelector;

    private Button applyButton, dismissButton;

    public LiveOrderLogsFilterDialog(@NonNull Context context, LogsFilterListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Restores the option captured at creation if row taps changed it. For example, a dialog
     * opened on Today, tapped to Last 7 Days, then dismissed goes back to Today. The limit
     * selector's value is not saved on this path.
     */
    private void saveAndDismiss() {
        if (!settings.getLiveOrderLogsFetchOptions().equals(selectedFetchOption)) {
            settings.getEditor().setLiveOrderLogsFetchOptions(selectedFetchOption);
        }
        dismiss();
    }

    /**
     * These labels go to the adapter and come back through onOptionClick, where the label itself
     * is stored as the setting.
     */
    private List<String> buildFetchOptions() {
        List<String> options = new ArrayList<>();
        options.add("All");
        options.add("Today");
        options.add("Last Day");
        options.add("Last 7 Days");
        options.add("Last 30 Days");
        return options;
    }

    private void setFetchOptionsExpanded(boolean expanded) {
        fetchOptionsExpanded = expanded;
        int drawableRes;
        if (fetchOptionsExpanded) {
            drawableRes = R.drawable.ic_round_keyboard_arrow_down_24;
            fetchOptionsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            drawableRes = R.drawable.ic_round_keyboard_arrow_up_24;
            fetchOptionsRecyclerView.setVisibility(View.GONE);
        }
        Glide.with(context).load(drawableRes).into(arrowIndicator);
    }

    @Override
    public void onOptionClick(String option) {
        // The option is stored at once and the adapter refreshed; saveAndDismiss later undoes this
        // unless Apply closes the dialog.
        settings.getEditor().setLiveOrderLogsFetchOptions(option);
        fetchOptionsAdapter.refresh();
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog because it is cancelable, and saveAndDismiss then also restores
        // the option that was stored at opening.
        super.onBackPressed();
        saveAndDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_order_logs_fetch_options_dropdown_layout:
                // invert expanded
                setFetchOptionsExpanded(fetchOptionsExpanded = !fetchOptionsExpanded);
                break;
            case R.id.btn_apply:
                // store max number of items this fetch
                settings.getEditor().setLiveOrderLogsLimit((int) limitSelector.getCurrentValue());
                // close
                if (listener == null) return;
                // By this point the limit is written and the tapped option is kept, because
                // saveAndDismiss is not used on this path.
                listener.onApply();
                dismiss();
                break;
            case R.id.btn_dismiss:
                saveAndDismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view_live_order_logs_filter);
        setCancelable(true);
        settings = OrderingConfig.getInstance();
        // find all components
        fetchOptionsDropdownLayout = findViewById(R.id.live_order_logs_fetch_options_dropdown_layout);
        arrowIndicator = findViewById(R.id.live_order_logs_arrow_indicator);
        fetchOptionsRecyclerView = findViewById(R.id.live_order_logs_fetch_options_recycler_view);
        limitSelector = findViewById(R.id.live_order_logs_limit_quantity_selector);
        applyButton = findViewById(R.id.btn_apply);
        dismissButton = findViewById(R.id.btn_dismiss);
        // add listeners
        fetchOptionsDropdownLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        // setup options
        fetchOptionsAdapter = new LiveOrderLogsFetchOptionsAdapter(buildFetchOptions(), this);
        fetchOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        fetchOptionsRecyclerView.setAdapter(fetchOptionsAdapter);
        // setup limit
        limitSelector.setTouchEditable(true);
        limitSelector.setMinValue(1);
        limitSelector.setMaxValue(1000);
        // setup default
        setFetchOptionsExpanded(fetchOptionsExpanded);
        limitSelector.setCurrentValue(settings.getLiveOrderLogsLimit());
        // finally
        selectedFetchOption = settings.getLiveOrderLogsFetchOptions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is 95% of the screen width and the height wraps the content.
        getWindow().setLayout( (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.95) , WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
