/*
 * Renders one delivery sale row from an OrderLine. bind copies the line's fields into this holder
 * and fills in the sales number, the optional order id, a total prefixed with the currency code, a
 * timestamp and a status label colored by status. A click passes those cached values to the
 * hosting context when that context implements DeliverySalesClickListener, so the data sent is
 * whatever the latest bind stored.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.OrderLine;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DeliverySalesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String salesText;
    private String orderId;
    private double amount;
    private String dateText;
    private int salesNumber;
    private String channel;
    private String salesStatus;
    private String currencyCode;
    private String orderSource;

    private TextView salesNoView;
    private TextView orderIdView;
    private TextView totalAmountView;
    private TextView datetimeView;
    private TextView statusView;

    public DeliverySalesViewHolder(View itemView) {
        super(itemView);
        // The currency code is read once per holder, so a change of account currency shows only in
        // holders created afterwards.
        currencyCode = AppAccount.getCurrency(itemView.getContext());
        salesNoView = itemView.findViewById(R.id.delivery_sales_no);
        orderIdView = itemView.findViewById(R.id.delivery_order_id);
        totalAmountView = itemView.findViewById(R.id.delivery_total_amount);
        datetimeView = itemView.findViewById(R.id.delivery_datetime);
        statusView = itemView.findViewById(R.id.delivery_sales_status);
        itemView.setOnClickListener(this);
    }

    public void bind(OrderLine order) {
        salesNumber = order.getQuantity();
        orderSource = order.getNote();
        salesStatus = order.getUnit();
        salesText = String.valueOf(order.getId());
        orderId = order.getName();

        // A new format is built on each bind, and the English locale keeps the month and AM/PM
        // names fixed; for example, a date of 5 March at 14:07:09 becomes "Mar 05 | 02:07:09 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd | hh:mm:ss a", Locale.ENGLISH);
        dateText = dateFormat.format(order.getDate());
        channel = order.getCode();
        amount = order.getTotal();

        salesNoView.setText(String.format(Locale.US, "Sales %s", salesText));
        // A null or empty order name hides the order line with GONE, so it takes no space in the
        // row.
        if (TextUtils.isEmpty(orderId)) {
            orderIdView.setVisibility(View.GONE);
        } else {
            orderIdView.setVisibility(View.VISIBLE);
            orderIdView.setText(String.format(Locale.US, "Order %s", orderId));
        }
        // Formats the total to two decimals with US separators; for example, code "EUR" and 12.5
        // give "EUR 12.50".
        totalAmountView.setText(String.format(Locale.US, "%s %.2f", currencyCode, amount));
        datetimeView.setText(dateText);
        statusView.setText(order.getUnit());
        // Matching ignores the case of the unit value; any status other than open, completed or
        // cancelled leaves the background color as it was.
        switch (order.getUnit().toLowerCase()) {
            case "open":
                statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorPending));
                break;
            case "completed":
                statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorCompleted));
                break;
            case "cancelled":
                statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorVoided));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The click reaches only a context that itself implements the interface; otherwise it is
        // dropped.
        if (view.getContext() instanceof DeliverySalesClickListener) {
            ((DeliverySalesClickListener) view.getContext()).onDeliverySalesClicked(view, orderId, salesText, salesNumber, channel, salesStatus, orderSource);
        }
    }

    public interface DeliverySalesClickListener {
        void onDeliverySalesClicked(View view, String orderId, String salesNo, int salesNumber, String channel, String salesStatus, String orderSource);
    }
}
