/*
 * Shows one live order row built from a Sale and reports taps on it to the hosting screen. bind
 * copies the sale's fields into this holder, formats the sales number, order reference, total,
 * pickup day and time, and customer name, then maps the sale status to a display label and
 * background colour. The copied values stay in fields so that onClick can hand them to the context
 * when it implements OnLiveOrderClickListener. The currency is read once, when the holder is
 * created.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.cart.model.Sale;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LiveOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView salesNoView;
    private TextView orderIdView;
    private TextView totalAmountView;
    private TextView pickupView;
    private TextView statusView;
    private TextView salesTypeView;
    private TextView deliveryTextView;

    /**
     * Values copied in bind for use by onClick: salesType holds the sale's order number and
     * orderType holds its table, as read below; statusText keeps the raw status, not the mapped
     * label.
     */
    private String salesNumber;
    private String orderId;
    private String pickupDay;
    private String pickupTime;
    private String orderType;
    private String statusText;
    private String salesType;
    private String orderKey;
    private String currency;
    private double totalAmount;
    private int itemCount;

    public LiveOrderViewHolder(View itemView) {
        super(itemView);

        // Read once per holder and reused by every later bind, so each row created from this
        // holder shows the same currency text.
        currency = AppAccount.getCurrency(itemView.getContext());

        salesNoView = (TextView) itemView.findViewById(R.id.live_order_sales_no);
        orderIdView = (TextView) itemView.findViewById(R.id.live_order_order_id);
        totalAmountView = (TextView) itemView.findViewById(R.id.live_order_total_amount);
        pickupView = (TextView) itemView.findViewById(R.id.live_order_pickup_datetime);
        statusView = (TextView) itemView.findViewById(R.id.live_order_sales_status);
        salesTypeView = (TextView) itemView.findViewById(R.id.live_order_sales_type);
        deliveryTextView = (TextView) itemView.findViewById(R.id.more_delivery_text);

        itemView.setOnClickListener(this);
    }

    public void bind(Sale sale) {
        itemCount = sale.getItemCount();
        orderType = sale.getTable();
        statusText = sale.getStatus();
        salesNumber = String.valueOf(sale.getId());
        orderId = sale.getReference();

        // New formatters are built on each bind. The English locale fixes the month abbreviation
        // and the AM/PM marker whatever the device language, and "hh" gives a 12-hour clock with a
        // leading zero.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        pickupDay = simpleDateFormat.format(sale.getClosedAt());
        pickupTime = simpleTimeFormat.format(sale.getClosedAt());

        // orderKey and orderId both come from the reference; orderId only drives the visible
        // label, while orderKey is what a click passes on.
        orderKey = sale.getReference();
        salesType = sale.getOrderNumber();
        totalAmount = sale.getGrossTotal();

        salesNoView.setText(String.format(Locale.US, "Sales %s", salesNumber));
        // A null or empty reference hides the order line. VISIBLE is set again in the else branch
        // because a recycled holder may still be hidden from an earlier sale.
        if (TextUtils.isEmpty(orderId)) {
            orderIdView.setVisibility(View.GONE);
        } else {
            orderIdView.setVisibility(View.VISIBLE);
            orderIdView.setText(String.format(Locale.US, "Order %s", orderId));
        }

        // Locale.US keeps a dot as the decimal separator, and two decimals are always shown: a
        // gross total of 12.5 is shown as the currency text followed by "12.50".
        totalAmountView.setText(String.format(Locale.US, "%s %.2f", currency, totalAmount));
        pickupView.setText(String.format(Locale.US, "%s | Pickup at %s", pickupDay, pickupTime));
        salesTypeView.setText(sale.getCustomerName());

        String status = sale.getStatus();
        // Default colour: it stays in use for a completed sale whose staff value matches no case
        // below.
        int statusColor = itemView.getContext().getResources().getColor(R.color.colorPositive);

        // For completed sales the staff field carries the order stage, which picks the label and
        // colour. The comparison ignores the case of the status, but the stage names must match
        // exactly.
        if ("completed".equals(status.toLowerCase())) {
            switch (sale.getStaff()) {
                case "Order":
                    status = "Order Received";
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderReceived);
                    break;
                case "Start":
                    status = "Preparing";
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderPreparing);
                    break;
                case "PickUp":
                    status = "Ready to Pickup";
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderReadyForPickup);
                    break;
                // A collected order whose customer name is "delivery" in any letter case is shown
                // as still being delivered. Any other customer name counts as collected.
                case "Collect":
                    if(sale.getCustomerName().toLowerCase().equals("delivery")) {
                        status = "Delivering";
                        statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderDelivering);
                    } else {
                        status = "Collected";
                        statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderCollected);
                    }
                    break;
                case "Delivered":
                    status = "Delivered";
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderDelivered);
                    break;
                default:
                    // An unknown stage is shown as its raw staff text with the default colour.
                    status = sale.getStaff();
            }
        } else {
            // Not completed: "cancelled" and "open" get fixed labels. Any other status keeps its
            // own text and takes the voided colour.
            switch (status.toLowerCase()) {
                case "cancelled":
                    status = "Voided";
                    statusColor = itemView.getContext().getResources().getColor(R.color.salesStatusColorVoided);
                    break;
                case "open":
                    status = "Open";
                    statusColor = itemView.getContext().getResources().getColor(R.color.salesStatusColorPending);
                    break;
                default:
                    statusColor = itemView.getContext().getResources().getColor(R.color.salesStatusColorVoided);
            }
        }

        statusView.setText(String.format(Locale.US, "%s", status));
        statusView.setBackgroundColor(statusColor);

        // The same case-insensitive "delivery" check as the Collect stage decides whether the
        // delivery label shows, for every status.
        if(sale.getCustomerName().toLowerCase().equals("delivery")) {
            deliveryTextView.setVisibility(View.VISIBLE);
        }
        else {
            deliveryTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The click reaches the screen only when the view's context implements the listener.
        // Otherwise the tap does nothing.
        if (view.getContext() instanceof OnLiveOrderClickListener) {
            ((OnLiveOrderClickListener) view.getContext()).onLiveOrderClick(view, orderKey, salesNumber, itemCount, salesType, statusText, orderType);
        }
    }

    public interface OnLiveOrderClickListener {
        void onLiveOrderClick(View view, String orderKey, String salesNo, int totalItemCount, String salesType, String statusText, String orderType);
    }

}
