/*
 * Shows one sale with its id, date and sales icon. When the sale's id is 0, it instead shows a
 * two-line "Create a new sale" row with an add icon. Either way, a click passes the bound sale to
 * the listener, which can tell the two cases apart by the id.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.Date;

import app.cart.model.OrderLine;
import app.common.util.DateParser;

/**
 * Item ViewHolder for a sale, or for creating a new sale when the sale has no id.
 */

public class SalesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private AspectRatioImageView iconView;
    private TextView saleNoView;
    private TextView saleDateView;
    private OnSaleClickListener listener;
    private OrderLine sale;

    private Date saleDate;
    private String saleNo;

    public interface OnSaleClickListener {
        void onSaleClick(View v, OrderLine sale);
    }

    public SalesViewHolder(View itemView, OnSaleClickListener listener) {
        super(itemView);
        this.listener = listener;

        this.iconView = itemView.findViewById(R.id.sale_icon);
        this.saleNoView = itemView.findViewById(R.id.sale_no_text);
        this.saleDateView = itemView.findViewById(R.id.sale_date_text);

        itemView.setOnClickListener(this);
    }

    public void bind(OrderLine sale) {
        this.sale = sale;
        // An id of 0 marks the create row; any other value, negatives included, is shown as an
        // existing sale.
        if (sale.getId() != 0) {
            saleDateView.setVisibility(View.VISIBLE);
            this.saleNo = String.valueOf(sale.getId());
            this.saleDate = sale.getDate();
            // Min lines are set on both branches because holders are reused. Without the reset to
            // 1, a row that earlier showed the create text would keep its two-line height.
            saleNoView.setMinLines(1);
            saleNoView.setText(this.saleNo);
            this.saleDateView.setText(DateParser.format(this.saleDate));
            iconView.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_sales));
        } else {
            saleDateView.setVisibility(View.GONE);
            saleNoView.setMinLines(2);
            saleNoView.setText("Create a new sale");
            iconView.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_add_more));
        }

    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onSaleClick(v, this.sale);
        }

    }
}
