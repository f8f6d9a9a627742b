/*
 * Shows one sales status as a checkbox whose checked state is read from the ordering settings at
 * bind time. A click on the row or on the checkbox reports the bound status to the listener. The
 * holder itself never writes the setting back.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;

/**
 * ViewHolder for a sales status filter checkbox.
 */
public class SalesStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface OnSalesStatusClickListener {
        void onStatusClick(String status);
    }

    private CheckBox checkBox;
    private OnSalesStatusClickListener listener;
    private OrderingConfig settings;
    private String status;

    public SalesStatusViewHolder(View itemView, OnSalesStatusClickListener listener) {
        super(itemView);
        this.listener = listener;

        this.settings = OrderingConfig.getInstance();
        this.checkBox = itemView.findViewById(R.id.sales_history_sales_status_checkbox);

        // Both views send their clicks to the same onClick, so a tap on the box and a tap
        // elsewhere on the row report the same status.
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setChecked(isChecked);
            }
        });
    }
    public void bind(String status) {
        this.status = status;
        // The label is the status as given, while the setting lookup below uses its lower-cased
        // form.
        this.checkBox.setText(status);
        // Lower-casing makes the match ignore letter case; for example, "Completed" reads
        // isSalesStatusCompleted. Any other status leaves the checked state unchanged.
        switch (this.status.toLowerCase()) {
            case "open":
                this.checkBox.setChecked(settings.isSalesStatusOpen());
                break;
            case "completed":
                this.checkBox.setChecked(settings.isSalesStatusCompleted());
                break;
            case "cancelled":
                this.checkBox.setChecked(settings.isSalesStatusCancelled());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onStatusClick(this.status);
        }

    }
}
