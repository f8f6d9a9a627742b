/*
 * Shows one live order log entry with its sales id, its status in upper case on a coloured
 * background, and the pickup day and time. bind parses the pickup text with DateParser and falls
 * back to the current time when parsing fails. Taps on the row are registered but do nothing.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.model.liveorder.LiveOrderServiceData;
import app.common.util.DateParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SalesLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TextView salesNoView;
    private TextView statusView;
    private TextView pickupView;

    /**
     * Copied from the bound entry in bind and not read anywhere else in this class.
     */
    private String salesNo;
    private String status;
    private String pickupDate;

    public SalesLogViewHolder(View itemView) {
        super(itemView);

        salesNoView = (TextView) itemView.findViewById(R.id.live_order_logs_sales_no);
        statusView = (TextView) itemView.findViewById(R.id.live_order_logs_status);
        pickupView = (TextView) itemView.findViewById(R.id.live_order_logs_pickup_date_time);

        itemView.setOnClickListener(this);
    }

    public void bind(LiveOrderServiceData liveOrderServiceData) {
        this.salesNo = liveOrderServiceData.getSalesId();
        this.status = liveOrderServiceData.getStatus();
        this.pickupDate = liveOrderServiceData.getPickupTime();

        salesNoView.setText(String.format(Locale.US, "Sales %s", salesNo));

        // A status is matched against the enum names of LiveOrderServiceData.Status. Any status
        // that matches none of them sets no colour, so the background stays as it was last set on
        // this view.
        if(LiveOrderServiceData.Status.NEW.toString().equals(status)) {
            statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderReadyForPickup));
        } else if(LiveOrderServiceData.Status.PROCESS.toString().equals(status) || LiveOrderServiceData.Status.WAITING_FOR_INVOKE.toString().equals(status)) {
            statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorPending));
        } else if(LiveOrderServiceData.Status.DONE.toString().equals(status)) {
            statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorCompleted));
        }

        // The upper-cased status is shown whatever colour was chosen above.
        statusView.setText(status.toUpperCase());

        // If the pickup text cannot be parsed, the row shows the current time instead of failing.
        Date date = null;
        try {
            date = DateParser.parse(pickupDate);
        } catch (ParseException e) {
            date = new Date();
        }
        // The English locale fixes the month abbreviation and the AM/PM marker, giving the same
        // "day | Pickup at time" text as the live order rows.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String day = simpleDateFormat.format(date);
        String time = simpleTimeFormat.format(date);

        pickupView.setText(String.format(Locale.US, "%s | Pickup at %s", day, time));
    }

    @Override
    public void onClick(View view) {

    }

}
