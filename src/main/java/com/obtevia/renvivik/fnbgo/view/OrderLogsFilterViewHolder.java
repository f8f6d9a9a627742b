/*
 * Shows one fetch option for the live order logs as a radio button. The button is checked when the
 * option equals the value stored in the shared OrderingConfig. A tap on the button or on the row
 * reports the bound option to the listener given at construction. This holder does not write the
 * choice back to the config.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;

public class OrderLogsFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private RadioButton radioButton;

    private OrderingConfig appSettings;
    private OnOptionClickListener listener;

    private String selectedOption;

    public OrderLogsFilterViewHolder(View itemView, OnOptionClickListener listener) {
        super(itemView);
        this.listener = listener;

        appSettings = OrderingConfig.getInstance();
        radioButton = (RadioButton) itemView.findViewById(R.id.live_order_logs_fetch_options_radio_button);

        // Both the radio button and the whole row use the same handler, so either tap reports the
        // option.
        radioButton.setOnClickListener(this);

        itemView.setOnClickListener(this);
    }

    public void bind(String option) {
        selectedOption = option;
        radioButton.setText(option);
        // The check state is recomputed on every bind, which clears any state left from an earlier
        // option on a recycled row.
        radioButton.setChecked(appSettings.getLiveOrderLogsFetchOptions().equals(option));
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onOptionClick(selectedOption);
        }
    }



    public interface OnOptionClickListener {
         void onOptionClick(String option);
    }

}
