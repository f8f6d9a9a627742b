/*
 * Shows one sort option as a radio button, checked when it equals the sort option held by the
 * OrderingConfig singleton. The option is reported to the listener when the button or the row is
 * tapped.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.OrderingConfig;

import com.obtevia.renvivik.fnbgo.premium.R;

public class SortByViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String sortBy;
    private SortByClickListener listener;
    private OrderingConfig filters;
    private RadioButton radioButton;

    public SortByViewHolder(View itemView, SortByClickListener listener) {
        super(itemView);
        this.listener = listener;
        filters = OrderingConfig.getInstance();
        radioButton = itemView.findViewById(R.id.live_order_filter_sort_by_radio_button);
        radioButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(String sortBy) {
        this.sortBy = sortBy;
        radioButton.setText(sortBy);
        // The checked state comes only from OrderingConfig at bind time, so the selection shown
        // follows the config as it was at the latest bind.
        radioButton.setChecked(filters.getOnlineOrderSortBy().equals(sortBy));
    }

    @Override
    public void onClick(View view) {
        // A null listener turns taps into no-ops.
        if (listener != null) {
            listener.onSortBySelected(sortBy);
        }
    }

    public interface SortByClickListener {
        void onSortBySelected(String sortBy);
    }
}
