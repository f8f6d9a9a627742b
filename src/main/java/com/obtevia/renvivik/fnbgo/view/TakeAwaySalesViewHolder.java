/*
 * Renders one take-away sale row from an OrderLine: sales number, optional order id, a total
 * prefixed with the currency code, and a timestamp, with the status badge always painted in the
 * pending color. bind stores the line's quantity, note, unit, id, name and code in fields. A tap
 * forwards those values to the hosting context if it implements TakeAwayClickListener.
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

public class TakeAwaySalesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

    public TakeAwaySalesViewHolder(View itemView) {
        super(itemView);
        // Read once at construction and reused by every bind of this holder.
        currencyCode = AppAccount.getCurrency(itemView.getContext());
        salesNoView = itemView.findViewById(R.id.take_away_sales_no);
        orderIdView = itemView.findViewById(R.id.take_away_order_id);
        totalAmountView = itemView.findViewById(R.id.take_away_total_amount);
        datetimeView = itemView.findViewById(R.id.take_away_datetime);
        statusView = itemView.findViewById(R.id.take_away_sales_status);
        itemView.setOnClickListener(this);
    }

    public void bind(OrderLine order) {
        salesNumber = order.getQuantity();
        orderSource = order.getNote();
        salesStatus = order.getUnit();
        salesText = String.valueOf(order.getId());
        orderId = order.getName();

        // Month and AM/PM names are fixed to English, and hh gives a 12-hour clock; for example, 5
        // March at 14:07:09 renders as "Mar 05 | 02:07:09 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd | hh:mm:ss a", Locale.ENGLISH);
        dateText = dateFormat.format(order.getDate());
        channel = order.getCode();
        amount = order.getTotal();

        salesNoView.setText(String.format(Locale.US, "Sales %s", salesText));
        // A null or empty name removes the order line from the layout with GONE.
        if (TextUtils.isEmpty(orderId)) {
            orderIdView.setVisibility(View.GONE);
        } else {
            orderIdView.setVisibility(View.VISIBLE);
            orderIdView.setText(String.format(Locale.US, "Order %s", orderId));
        }
        // Two decimals in US format; for example, code "EUR" and a total of 3.5 give "EUR 3.50".
        totalAmountView.setText(String.format(Locale.US, "%s %.2f", currencyCode, amount));
        datetimeView.setText(dateText);
        // The badge color is fixed here whatever the unit value, and bind does not set the badge's
        // text.
        statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorPending));
    }

    @Override
    public void onClick(View view) {
        // The host context must implement the interface itself, or the tap is ignored; the values
        // sent are those from the latest bind.
        if (view.getContext() instanceof TakeAwayClickListener) {
            ((TakeAwayClickListener) view.getContext()).onTakeAwayClicked(view, orderId, salesText, salesNumber, channel, salesStatus, orderSource);
        }
    }

    public interface TakeAwayClickListener {
        void onTakeAwayClicked(View view, String orderId, String salesNo, int salesNumber, String channel, String salesStatus, String orderSource);
    }
}
