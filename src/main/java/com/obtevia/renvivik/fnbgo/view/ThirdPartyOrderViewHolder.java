/*
 * Renders one third-party delivery order row from a Sale: sales number, optional reference, gross
 * total, a pickup date and time taken from the close time, a status badge and a colored provider
 * label. The badge text and color come from a two-level decision: first on the sale status and
 * then, for completed sales, on the value returned by getStaff. bind caches several sale fields,
 * and a tap forwards them to the hosting context when it implements ThirdPartyOrderClickListener.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.Sale;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ThirdPartyOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String salesText;
    private String orderId;
    private double amount;
    private String pickupDate;
    private String pickupTime;
    private int salesNumber;
    private String channel;
    private String customerName;
    private String currencyCode;
    private String orderType;
    private String orderStatus;

    private TextView salesNoView;
    private TextView orderIdView;
    private TextView totalAmountView;
    private TextView pickupDatetimeView;
    private TextView providerView;
    private TextView statusView;

    public ThirdPartyOrderViewHolder(View itemView) {
        super(itemView);
        currencyCode = AppAccount.getCurrency(itemView.getContext());
        salesNoView = itemView.findViewById(R.id.third_party_order_sales_no);
        orderIdView = itemView.findViewById(R.id.third_party_order_order_id);
        totalAmountView = itemView.findViewById(R.id.third_party_order_total_amount);
        pickupDatetimeView = itemView.findViewById(R.id.third_party_order_pickup_datetime);
        providerView = itemView.findViewById(R.id.third_party_type);
        statusView = itemView.findViewById(R.id.third_party_order_sales_status);

        itemView.setOnClickListener(this);
    }

    public void bind(Sale sale) {
        // These fields are cached for onClick: the item count becomes salesNumber, the status
        // becomes orderType, and the reference fills both orderId and channel below.
        salesNumber = sale.getItemCount();
        orderStatus = sale.getTable(); // the order source, passed on as in LiveOrderViewHolder
        orderType = sale.getStatus();
        salesText = String.valueOf(sale.getId());
        orderId = sale.getReference();

        // Both parts come from the close time; for example, 5 March at 14:07 gives "Mar 05" and
        // "02:07 PM", shown as "Mar 05 | Pickup at 02:07 PM".
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        pickupDate = monthDayFormat.format(sale.getClosedAt());
        pickupTime = timeFormat.format(sale.getClosedAt());
        channel = sale.getReference();
        // The order number is stored in customerName and passed under that name on click.
        customerName = sale.getOrderNumber();
        amount = sale.getGrossTotal();

        salesNoView.setText(String.format(Locale.US, "Sales %s", salesText));
        // The reference also serves as the order id, so an empty reference hides the order line.
        if (TextUtils.isEmpty(orderId)) {
            orderIdView.setVisibility(View.GONE);
        } else {
            orderIdView.setVisibility(View.VISIBLE);
            orderIdView.setText(String.format(Locale.US, "Order %s", orderId));
        }
        // Shows the gross total with two decimals in US format, for example "EUR 12.50".
        totalAmountView.setText(String.format(Locale.US, "%s %.2f", currencyCode, amount));
        pickupDatetimeView.setText(String.format(Locale.US, "%s | Pickup at %s", pickupDate, pickupTime));

       String status = sale.getStatus();
        // colorPositive is the fallback, and it remains only for a completed sale whose getStaff
        // value matches no case.
        int statusColor = itemView.getContext().getResources().getColor(R.color.colorPositive);
        // The check ignores case, so "Completed" and "COMPLETED" both take this branch, where the
        // label is replaced by one derived from getStaff.
        if ("completed".equals(status.toLowerCase())) {
            // Matching here is exact and case-sensitive; for example, "PickUp" shows "Ready to
            // Pickup", but "pickup" falls to default and shows the raw value on the fallback
            // color.
            switch (sale.getStaff()) {
                case "Order":
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderReceived);
                    status = "Order Received";
                    break;
                case "Start":
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderPreparing);
                    status = "Preparing";
                    break;
                case "PickUp":
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderReadyForPickup);
                    status = "Ready to Pickup";
                    break;
                case "Collect":
                    // A customer name of "delivery", in any case, makes "Collect" read
                    // "Delivering"; any other name reads "Collected".
                    if (sale.getCustomerName().toLowerCase().equals("delivery")) {
                        statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderDelivering);
                        status = "Delivering";
                    } else {
                        statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderCollected);
                        status = "Collected";
                    }
                    break;
                case "Delivered":
                    statusColor = itemView.getContext().getResources().getColor(R.color.orderStatusColorOrderDelivered);
                    status = "Delivered";
                    break;
                default:
                    status = sale.getStaff();
                    break;
            }
        } else {
            // For sales that are not completed, "open" becomes "Open" on the pending color and
            // "cancelled" becomes "Voided"; any other status keeps its own text on the voided
            // color.
            switch (status.toLowerCase()) {
                case "open":
                    statusColor = itemView.getContext().getResources().getColor(R.color.salesStatusColorPending);
                    status = "Open";
                    break;
                case "cancelled":
                    statusColor = itemView.getContext().getResources().getColor(R.color.salesStatusColorVoided);
                    status = "Voided";
                    break;
                default:
                    statusColor = itemView.getContext().getResources().getColor(R.color.salesStatusColorVoided);
                    break;
            }
        }
        statusView.setText(String.format(Locale.US, "%s", status));
        statusView.setBackgroundColor(statusColor);
        // When no provider is set, INVISIBLE hides the label but keeps its space in the layout.
        if (TextUtils.isEmpty(sale.getTerminal())) {
            providerView.setVisibility(View.INVISIBLE);
        } else {
            providerView.setVisibility(View.VISIBLE);
            providerView.setText(sale.getTerminal());
            // The provider name picks the text color, ignoring case: two names match exactly, a
            // third matches by prefix, and anything else gets the generic provider color.
            if (sale.getTerminal().toLowerCase().equals("foodpanda")) {
                providerView.setTextColor(itemView.getContext().getResources().getColor(R.color.thirdPartyProviderFoodpanda));
            } else if (sale.getTerminal().toLowerCase().equals("delivereat")) {
                providerView.setTextColor(itemView.getContext().getResources().getColor(R.color.thirdPartyProviderDelivereat));
            } else if (sale.getTerminal().toLowerCase().startsWith("grab")) {
                providerView.setTextColor(itemView.getContext().getResources().getColor(R.color.thirdPartyProviderGrab));
            } else {
                providerView.setTextColor(itemView.getContext().getResources().getColor(R.color.thirdPartyProviderOther));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Arguments go out in the interface's order: channel (the reference), the sales number
        // text, the item count, the order number, the status and the getTable value.
        if (view.getContext() instanceof ThirdPartyOrderClickListener) {
            ((ThirdPartyOrderClickListener) view.getContext()).onThirdPartyOrderClicked(view, channel, salesText, salesNumber, customerName, orderType, orderStatus);
        }
    }

    public interface ThirdPartyOrderClickListener {
        void onThirdPartyOrderClicked(View view, String channel, String salesNo, int salesNumber, String customerName, String orderType, String status);
    }
}
