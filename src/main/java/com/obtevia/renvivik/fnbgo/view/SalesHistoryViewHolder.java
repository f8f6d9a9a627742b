/*
 * Binds one sales history row to its text views and reports a tap on it. bind copies the values it
 * needs out of an OrderLine into fields, formats them into the row's views, and hides the source
 * and status views when their values are empty. onClick later hands those same cached fields to
 * the SalesHistoryClickListener given at construction, so a tap reflects whatever bind last set.
 * The currency code is read once per holder in the constructor and put in front of every amount it
 * shows.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.cart.model.OrderLine;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SalesHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView salesNoView;
    private TextView totalAmountView;
    private TextView dateTimeView;
    private TextView salesTypeView;
    private TextView orderSourceView;
    private TextView statusView;

    /**
     * Values cached by bind so that onClick can pass them on without the OrderLine. They are
     * overwritten on every bind as the holder is recycled for other rows.
     */
    private String salesNo;
    private double totalAmount;
    private String dateTime;
    private String salesTypeLabel;
    private String orderSource;
    private String orderNumber;
    private String orderReference;
    private String customerName;
    private String status;

    private int salesId;

    private SalesHistoryClickListener listener;

    private String currencyCode;

    public SalesHistoryViewHolder(View itemView, SalesHistoryClickListener listener) {
        super(itemView);
        this.listener = listener;
        // Read once here, so each later bind on this holder uses the same currency code.
        currencyCode = AppAccount.getCurrency(itemView.getContext());
        salesNoView = itemView.findViewById(R.id.sales_history_sales_no);
        totalAmountView = itemView.findViewById(R.id.sales_history_total_amount);
        dateTimeView = itemView.findViewById(R.id.sales_history_datetime);
        salesTypeView = itemView.findViewById(R.id.sales_history_sales_type_and_order_no);
        orderSourceView = itemView.findViewById(R.id.sales_history_order_source);
        statusView = itemView.findViewById(R.id.sales_history_sales_status);
        // The whole row is the click target, not a single child view.
        itemView.setOnClickListener(this);
    }

    public void bind(OrderLine orderLine) {
        // Uses English month names and a 12-hour clock with an AM/PM marker, with a pipe between
        // date and time. A new formatter is built on every bind.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM dd | hh:mm:ss a", Locale.ENGLISH);
        // OrderLine fields are used as carriers here. Brand holds the order reference, name the
        // sales type label, note the order source, unit the status, code the order number,
        // quantity the numeric sales id and colour the customer name.
        this.salesNo = String.valueOf(orderLine.getId());
        this.totalAmount = orderLine.getTotal();
        this.dateTime = dateFormat2.format(orderLine.getDate());
        this.orderReference = orderLine.getBrand();
        this.salesTypeLabel = orderLine.getName();
        this.orderSource = orderLine.getNote();
        this.status = orderLine.getUnit();
        this.orderNumber = orderLine.getCode();
        this.salesId = orderLine.getQuantity();
        this.customerName = orderLine.getColour();

        // set data to ui
        salesNoView.setText(String.format(Locale.US, "Sales %s", this.salesNo));
        // Locale.US keeps a dot as the decimal separator on any device. For example, currency
        // "USD" with a total of 12.5 shows as "USD 12.50".
        totalAmountView.setText(String.format(Locale.US, "%s %.2f", currencyCode, this.totalAmount));
        dateTimeView.setText(this.dateTime);

        // The customer name is shown when present, otherwise the order reference. With the label
        // "Takeaway" the line reads "<customer> | Takeaway"; with an empty label only the first
        // part appears.
        String customerOrReference = !TextUtils.isEmpty(customerName) ? customerName : orderReference;
        if (!TextUtils.isEmpty(salesTypeLabel)) {
            salesTypeView.setText(String.format(Locale.US, "%s | %s", customerOrReference, salesTypeLabel));
        } else {
            salesTypeView.setText(String.format(Locale.US, "%s", customerOrReference));
        }

        // Visibility is set in both branches because a recycled holder may still carry the state
        // of its previous row.
        if (!TextUtils.isEmpty(orderLine.getNote())) {
            orderSourceView.setVisibility(View.VISIBLE);
            switch (orderLine.getNote()) {
                // Two known source codes are replaced by display labels; any other source is shown
                // as stored.
                case "XILNEXFNBGO":
                    orderSourceView.setText(String.format(Locale.US, "%s", "F&B GO"));
                    break;
                case "XILNEXBYODSALES":
                    orderSourceView.setText(String.format(Locale.US, "%s", "LiveOrder"));
                    break;
                default:
                    orderSourceView.setText(this.orderSource);
                    break;
            }
        } else {
            orderSourceView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(orderLine.getUnit())) {
            statusView.setVisibility(View.VISIBLE);
            // The colour is chosen case-insensitively, so "Open" and "OPEN" both get the pending
            // colour and "cancelled" gets the voided colour. Other statuses set no background in
            // this switch.
            switch (orderLine.getUnit().toLowerCase()) {
                case "open":
                    statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorPending));
                    break;
                case "completed":
                    statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorCompleted));
                    break;
                case "cancelled":
                    statusView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.salesStatusColorVoided));
                    break;
                default:
                    break;
            }

            // The text keeps the original casing of the status, even though the colour match above
            // ignored case.
            statusView.setText(this.status);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Arguments are positional: salesTypeLabel fills ordNo, salesId fills salesNoInt,
            // status fills billStatus and orderReference fills brand.
            listener.onSalesSelected(v,
                    salesTypeLabel,
                    salesNo,
                    salesId,
                    orderNumber,
                    status,
                    orderSource,
                    orderReference,
                    customerName
            );
        }
    }

    /**
     * Implemented by the screen that lists sales. It receives the clicked view and the fields
     * cached by the last bind.
     */
    public interface SalesHistoryClickListener {
        void onSalesSelected(View view,
                             String ordNo,
                             String salesNo,
                             int salesNoInt,
                             String orderNumber,
                             String billStatus,
                             String orderSource,
                             String brand,
                             String customerName
        );
    }
}
