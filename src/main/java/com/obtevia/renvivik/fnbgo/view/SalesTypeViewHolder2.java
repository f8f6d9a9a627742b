/*
 * Shows one sales type as a checkbox that reflects the matching ordering setting at bind time. It
 * reports the type to the listener when the row or the checkbox is clicked. The holder only reads
 * the settings; any change is left to the listener.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;

/**
 * Item ViewHolder for a sales type filter checkbox.
 */

public class SalesTypeViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface OnSalesTypeClickListener {
        void onTypeClick(String type);
    }

    private CheckBox checkBox;
    private String type;
    private OnSalesTypeClickListener listener;
    private OrderingConfig settings;

    public SalesTypeViewHolder2(View itemView, OnSalesTypeClickListener listener) {
        super(itemView);
        this.listener = listener;

        this.settings = OrderingConfig.getInstance();
        this.checkBox = itemView.findViewById(R.id.sales_history_sales_type_checkbox);

        // Registering both views sends a tap on the box and a tap elsewhere on the row to the same
        // onClick.
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setChecked(isChecked);
            }
        });
    }

    public void bind(String type) {
        this.type = type;
        // The label is the type as given, while the setting lookup uses its lower-cased form.
        this.checkBox.setText(type);
        // Lower-cased matching covers four names; for example, "Dine In" reads isSalesTypeDineIn.
        // A type outside these keeps the checkbox's current checked state.
        switch (this.type.toLowerCase()) {
            case "dine in":
                this.checkBox.setChecked(settings.isSalesTypeDineIn());
                break;
            case "take away":
                this.checkBox.setChecked(settings.isSalesTypeTakeAway());
                break;
                case "delivery":
                    this.checkBox.setChecked(settings.isSalesTypeDelivery());
                    break;
                case "drive thru":
                    this.checkBox.setChecked(settings.isSalesTypeDriveThru());
                    break;
        }
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onTypeClick(this.type);
        }

    }
}
