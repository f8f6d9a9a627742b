/*
 * Shows one order-status filter as a checkbox. Its checked state is read from the OrderingConfig
 * singleton for the matching status label, and the label is reported to the listener when the
 * checkbox or the row is tapped.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.OrderingConfig;

import com.obtevia.renvivik.fnbgo.premium.R;

public class StatusFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String status;
    private StatusFilterClickListener listener;
    private OrderingConfig filters;
    private CheckBox checkBox;

    public StatusFilterViewHolder(View itemView, StatusFilterClickListener listener) {
        super(itemView);
        this.listener = listener;
        filters = OrderingConfig.getInstance();
        checkBox = itemView.findViewById(R.id.live_order_filter_status_checkbox);
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(int pos, String status) {
        this.status = status;
        checkBox.setText(status);
        boolean checked = false;
        // Labels must match exactly, case included; for example, "Preparing" takes its state from
        // isOnlineOrderStatusFilterPreparing, while "preparing" falls to default.
        switch (status) {
            case "All":
                checked = filters.isOnlineOrderStatusFilterAll();
                break;
            case "Order Received":
                checked = filters.isOnlineOrderStatusFilterOrderReceived();
                break;
            case "Preparing":
                checked = filters.isOnlineOrderStatusFilterPreparing();
                break;
            case "Ready for Pickup":
                checked = filters.isOnlineOrderStatusFilterReadyForPickup();
                break;
            case "Collected":
                checked = filters.isOnlineOrderStatusFilterCollected();
                break;
            case "Delivered":
                checked = filters.isOnlineOrderStatusFilterDelivered();
                break;
            // An unknown label returns before setChecked, so the checkbox keeps whatever checked
            // state the recycled view last had, while its text is still updated above.
            default:
                return;
        }
        checkBox.setChecked(checked);
    }

    @Override
    public void onClick(View view) {
        // Only the status label is passed on; this holder writes nothing to OrderingConfig.
        if (listener != null) {
            listener.onStatusSelected(status);
        }
    }

    public interface StatusFilterClickListener {
        void onStatusSelected(String status);
    }
}
