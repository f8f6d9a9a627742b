/*
 * Shows a ModifierGroup as a selectable delivery-type row with its name. On tap, the row passes
 * the group from the last bind to the listener supplied at construction.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ModifierGroup;

import com.obtevia.renvivik.fnbgo.premium.R;

public class DeliveryTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private DeliveryTypeClickListener listener;
    private ModifierGroup deliveryType;
    private TextView typeTextView;


    public DeliveryTypeViewHolder(View itemView, DeliveryTypeClickListener listener) {
        super(itemView);
        this.listener = listener;
        typeTextView = itemView.findViewById(R.id.delivery_type_text);
        itemView.setOnClickListener(this);
    }

    /**
     * Stores the group because the holder is reused, so a click reports the group the row
     * currently shows.
     */
    public void bind(ModifierGroup deliveryType) {
        this.deliveryType = deliveryType;
        typeTextView.setText(deliveryType.getName());
    }

    @Override
    public void onClick(View view) {
        // Without a listener the tap does nothing.
        if (listener != null) {
            listener.onTypeSelected(deliveryType);
        }
    }

    public interface DeliveryTypeClickListener {
        void onTypeSelected(ModifierGroup deliveryType);
    }
}
