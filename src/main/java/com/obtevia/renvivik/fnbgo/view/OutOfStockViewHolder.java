/*
 * Shows one out-of-stock rule as three lines: its ID, its date range as start and end, and its
 * time range as start and end.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.model.OutOfStockItem;

import java.util.Locale;

public class OutOfStockViewHolder extends RecyclerView.ViewHolder {

    private TextView idView;
    private TextView dateView;
    private TextView timeView;

    public OutOfStockViewHolder(View itemView) {
        super(itemView);

        idView = (TextView) itemView.findViewById(R.id.out_of_stock_id);
        dateView = (TextView) itemView.findViewById(R.id.out_of_stock_date);
        timeView = (TextView) itemView.findViewById(R.id.out_of_stock_time);
    }

    public void bind(OutOfStockItem outOfStockItem) {
        // Each value is inserted as is; for example, the date line reads "Date : " followed by the
        // start value, " - " and the end value.
        idView.setText(String.format(Locale.US, "ID : %s", outOfStockItem.getId()));
        dateView.setText(String.format(Locale.US, "Date : %s - %s", outOfStockItem.getDateStart(), outOfStockItem.getDateEnd()));
        timeView.setText(String.format(Locale.US, "Time : %s - %s", outOfStockItem.getTimeStart(), outOfStockItem.getTimeEnd()));
    }

}
