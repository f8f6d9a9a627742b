/*
 * Edits the sales-history filter: which sales types and statuses to include, and how many sales to
 * load. onCreate builds two collapsible option lists and a limit selector, then copies the current
 * choices from OrderingConfig into seven boolean fields. Row taps toggle those booleans, and apply
 * writes them back along with the limit. Apply requires at least one type and one status to be
 * checked; it then notifies the listener and closes.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.AspectRatioImageView;
import com.obtevia.renvivik.fnbgo.view.SalesStatusViewHolder;
import com.obtevia.renvivik.fnbgo.view.SalesTypeViewHolder2;

import app.adapter.SalesHistoryStatusAdapter;
import app.adapter.SalesHistoryTypeAdapter;
import app.prefs.OrderingConfig;
import app.support.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SalesHistoryFilterDialog extends AppCompatDialog
    implements View.OnClickListener,
        SalesTypeViewHolder2.OnSalesTypeClickListener,
        SalesStatusViewHolder.OnSalesStatusClickListener{

    public interface SalesHistoryFilterListener{
        public void onApply();
    }

    public SalesHistoryFilterDialog(Context context, SalesHistoryFilterListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private OrderingConfig settings;
    private LinearLayout salesTypeLayout, salesStatusLayout;
    private AspectRatioImageView salesTypeArrow, salesStatusArrow;
    private RecyclerView salesTypeRecycler, salesStatusRecycler;
    private QuantitySelectorView limitSelector;
    private SalesHistoryTypeAdapter salesTypeAdapter;
    private SalesHistoryStatusAdapter salesStatusAdapter;
    private Button applyButton, dismissButton;

    private Context context;
    private SalesHistoryFilterListener listener;

    /**
     * Expansion state lives only in this instance and is never saved, so each new dialog starts
     * with both lists collapsed.
     */
    private boolean salesTypeExpanded = false;
    private boolean salesStatusExpanded = false;

    /**
     * Working copies of the stored filter. They change on every row tap but reach OrderingConfig
     * only on apply, so dismissing discards the edits.
     */
    private boolean dineIn, takeAway, delivery, driveThru;
    private boolean open, completed, cancelled;

    /**
     * These labels, once lowercased, must match the cases in onStatusClick. A label that matches
     * no case toggles nothing.
     */
    private List<String> openStatusOptions(){
        List<String> result = new ArrayList<>();
        result.add("Open");
        result.add("Completed");
        result.add("Cancelled");

        return result;
    }

    /**
     * The same rule holds for onTypeClick. For example, "Drive Thru" lowercases to "drive thru",
     * which maps to 3 and toggles driveThru.
     */
    private List<String> salesTypeOptions(){
        List<String> result = new ArrayList<>();
        result.add("Dine In");
        result.add("Take Away");
        result.add("Delivery");
        result.add("Drive Thru");

        return result;
    }

    /**
     * Shows or hides the type list and swaps the arrow icon. The expanded state shows the down
     * arrow and the collapsed state shows the up arrow, each loaded into the arrow view through
     * Glide.
     */
    private void setSalesTypeExpanded(boolean expanded){
        this.salesTypeExpanded = expanded;



        if(salesTypeExpanded) {
            this.salesTypeRecycler.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.ic_round_keyboard_arrow_down_24)
                    .into(salesTypeArrow);
        }
        else {
            this.salesTypeRecycler.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.drawable.ic_round_keyboard_arrow_up_24)
                    .into(salesTypeArrow);
        }
    }

    private void setStatusExpanded(boolean expanded){
        this.salesStatusExpanded = expanded;

        if(salesStatusExpanded) {
            this.salesStatusRecycler.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.ic_round_keyboard_arrow_down_24)
                    .into(salesStatusArrow);
        }
        else {
            this.salesStatusRecycler.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.drawable.ic_round_keyboard_arrow_up_24)
                    .into(salesStatusArrow);
        }
    }

    /**
     * Maps the label to an index first and then toggles the flag. An unknown label leaves toggle
     * at -1, which no case matches. Each tap flips the flag, so two taps on the same row restore
     * it.
     */
    @Override
    public void onTypeClick(String type) {
        int toggle = -1;

        switch (type.toLowerCase()){
            case "dine in":
                toggle = 0;
                break;
            case "take away":
                toggle = 1;
                break;
            case "delivery":
                toggle = 2;
                break;
            case "drive thru":
                toggle = 3;
                break;
        }

        switch (toggle){
            case 0:
                dineIn = !dineIn;
                break;
            case 1:
                takeAway = !takeAway;
                break;
            case 2:
                delivery = !delivery;
                break;
            case 3:
                driveThru = !driveThru;
                break;
        }
    }

    /**
     * Status labels follow the same two-step mapping. For example, "Cancelled" maps to 2 and flips
     * cancelled.
     */
    @Override
    public void onStatusClick(String status) {
        int toggle = -1;

        switch (status.toLowerCase()){
            case "open":
                toggle = 0;
                break;
            case "completed":
                toggle = 1;
                break;
            case "cancelled":
                toggle = 2;
                break;
        }

        switch (toggle){
            case 0:
                open = !open;
                break;
            case 1:
                completed = !completed;
                break;
            case 2:
                cancelled = !cancelled;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sales_type_dropdown_layout:
                setSalesTypeExpanded(!salesTypeExpanded);
                break;
            case R.id.sales_status_dropdown_layout:
                setStatusExpanded(!salesStatusExpanded);
                break;
            case R.id.btn_apply:{
                // Both checks run before any write, so a rejected apply leaves the stored settings
                // unchanged.
                if(!dineIn && !takeAway && !delivery && !driveThru){
                    Toast.makeText(context, "Sales Type must have at least 1 checked", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!open && !completed && !cancelled){
                    Toast.makeText(context, "Sales Status must have at least 1 checked", Toast.LENGTH_SHORT).show();
                    return;
                }

                settings.getEditor().setSalesTypeDineIn(dineIn);
                settings.getEditor().setSalesTypeTakeAway(takeAway);
                settings.getEditor().setSalesTypeDelivery(delivery);
                settings.getEditor().setSalesTypeDriveThru(driveThru);

                settings.getEditor().setSalesStatusOpen(open);
                settings.getEditor().setSalesStatusCompleted(completed);
                settings.getEditor().setSalesStatusCancelled(cancelled);

                // The selector's value is cast to int, dropping any fraction. onCreate limits the
                // selector to the range 1 to 1000.
                settings.getEditor().setSalesHistorySaleLimit((int)limitSelector.getCurrentValue());

                // With no listener the method returns after saving, and the dialog stays open.
                // With a listener, control falls through into the dismiss case, because this block
                // has no break.
                if(listener != null){
                    listener.onApply();
                }else{
                    return;
                }
            }
            case R.id.btn_dismiss:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar. The feature is requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_view_sales_history_filter);
        setCancelable(true);

        settings = OrderingConfig.getInstance();

        salesTypeLayout = findViewById(R.id.sales_type_dropdown_layout);
        salesStatusLayout = findViewById(R.id.sales_status_dropdown_layout);

        salesTypeArrow = findViewById(R.id.sales_type_arrow_indicator);
        salesStatusArrow = findViewById(R.id.sales_status_arrow_indicator);

        salesTypeRecycler = findViewById(R.id.sales_history_sales_type_recycler_view);
        salesStatusRecycler = findViewById(R.id.sales_history_sales_status_recycler_view);

        limitSelector = findViewById(R.id.sale_history_limit_quantity_selector);

        applyButton = findViewById(R.id.btn_apply);
        dismissButton = findViewById(R.id.btn_dismiss);

        salesTypeLayout.setOnClickListener(this);
        salesStatusLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        // The adapters receive only the labels and this dialog as their click listener, not the
        // flag values loaded below.
        salesTypeAdapter = new SalesHistoryTypeAdapter(salesTypeOptions(), this);
        salesTypeRecycler.setLayoutManager(new LinearLayoutManager(context));
        salesTypeRecycler.setAdapter(salesTypeAdapter);

        salesStatusAdapter = new SalesHistoryStatusAdapter(openStatusOptions(), this);
        salesStatusRecycler.setLayoutManager(new LinearLayoutManager(context));
        salesStatusRecycler.setAdapter(salesStatusAdapter);

        limitSelector.setTouchEditable(true);
        limitSelector.setMinValue(1.0);
        limitSelector.setMaxValue(1000.0);

        // Applies the initial collapsed state so the lists and arrow icons match the flags.
        setSalesTypeExpanded(salesTypeExpanded);
        setStatusExpanded(salesStatusExpanded);

        dineIn = settings.isSalesTypeDineIn();
        takeAway = settings.isSalesTypeTakeAway();
        delivery = settings.isSalesTypeDelivery();
        driveThru = settings.isSalesTypeDriveThru();

        open = settings.isSalesStatusOpen();
        completed = settings.isSalesStatusCompleted();
        cancelled = settings.isSalesStatusCancelled();

        // Starts the selector at the stored limit.
        limitSelector.setCurrentValue(settings.getSalesHistorySaleLimit());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The width is 95 percent of the screen width; for example, 720 px gives 684 px. The cast
        // requires context to be an Activity.
        getWindow().setLayout(((Double)(ScreenUtils.getScreenWidth((Activity) context) * 0.95)).intValue(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
