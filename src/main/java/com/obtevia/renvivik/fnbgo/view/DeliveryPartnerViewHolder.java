/*
 * Shows one express delivery partner as a name row in a RecyclerView list. A tap on the row goes
 * to the listener given at construction, which receives the partner from the most recent bind.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ExpressDeliveryPartner;

import com.obtevia.renvivik.fnbgo.premium.R;

public class DeliveryPartnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private DeliveryPartnerClickListener listener;
    private ExpressDeliveryPartner deliveryPartner;
    private TextView nameView;


    public DeliveryPartnerViewHolder(View itemView, DeliveryPartnerClickListener listener) {
        super(itemView);
        this.listener = listener;
        nameView = itemView.findViewById(R.id.delivery_partner_name);
        itemView.setOnClickListener(this);
    }

    /**
     * Keeps the partner so that a later click reports whichever partner this recycled row is
     * showing now.
     */
    public void bind(ExpressDeliveryPartner deliveryPartner) {
        this.deliveryPartner = deliveryPartner;
        nameView.setText(deliveryPartner.getName());
    }

    @Override
    public void onClick(View view) {
        // With a null listener the rows only display and taps do nothing.
        if (listener != null) {
            listener.onPartnerSelected(deliveryPartner);
        }
    }

    public interface DeliveryPartnerClickListener {
        void onPartnerSelected(ExpressDeliveryPartner deliveryPartner);
    }
}
