/*
 * Renders one drive-thru sale row from an OrderLine: sales number, optional order id, a total
 * prefixed with the currency code, and a timestamp, with the status badge always given the pending
 * color. bind caches the line's quantity, note, unit, id, name and code. A tap forwards those
 * values to the hosting context when it implements DriveThruSalesClickListener.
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

public class DriveThruSalesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

    public DriveThruSalesViewHolder(View itemView) {
        super(itemView);
        // The currency is fetched once when the holder is created and reused for every bind.
        currencyCode = AppAccount.getCurrency(itemView.getContext());
        salesNoView = itemView.findViewById(R.id.drive_thru_sales_no);
        orderIdView = itemView.findViewById(R.id.drive_thru_order_id);
        totalAmountView = itemView.findViewById(R.id.drive_thru_total_amount);
        datetimeView = itemView.findViewById(R.id.drive_thru_datetime);
        statusView = itemView.findViewById(R.id.drive_thru_sales_status);
        itemView.setOnClickListener(this);
    }

    public void bind(OrderLine order) {
        salesNumber = order.getQuantity();
        orderSource = order.getNote();
        salesStatus = order.getUnit();
        salesText = String.valueOf(order.getId());
        orderId = order.getName();

        // For example, 5 March at 14:07:09 formats as "Mar 05 | 02:07:09 PM"; the English locale
        // fixes the month and AM/PM text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd | hh:mm:ss a", Locale.ENGLISH);
        dateText = dateFormat.format(order.getDate());
        channel = order.getCode();
        amount = order.getTotal();

        salesNoView.setText(String.format(Locale.US, "Sales %s", salesText));
        // A null or empty order name collapses the order line with GONE.
        if (TextUtils.isEmpty(orderId)) {
            orderIdView.setVisibility(View.GONE);
        } else {
            orderIdView.setVisibility(View.VISIBLE);
            orderIdView.setText(String.format(Locale.US, "Order %s", orderId));
        }
        // Two decimals in US format; for example, a total of 8 with code "EUR" shows "EUR 8.00".
        totalAmountView.setText(String.format(Locale.US, "%s %.2f", currencyCode, amount));
        datetimeView.setText(dateText);
        // Only the color is set here; bind never sets the status view's text, so it shows whatever
        // the layout or an earlier binding gave it.
        statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorPending));
    }

    @Override
    public void onClick(View view) {
        // The tap is forwarded only when the view's context implements the interface.
        if (view.getContext() instanceof DriveThruSalesClickListener) {
            ((DriveThruSalesClickListener) view.getContext()).onDriveThruSalesClicked(view, orderId, salesText, salesNumber, channel, salesStatus, orderSource);
        }
    }

    public interface DriveThruSalesClickListener {
        void onDriveThruSalesClicked(View view, String orderId, String salesText, int salesNumber, String channel, String salesStatus, String orderSource);
    }
}
