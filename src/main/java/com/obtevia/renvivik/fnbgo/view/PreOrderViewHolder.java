/*
 * Shows one pre-order from a Sale: its number, an optional order reference, the total, the pickup
 * date and time, a colored status badge and, for one table value, a provider tag. bind copies the
 * fields it needs into holder fields. A click passes those copies to the hosting context when that
 * context implements the click interface, so the Sale itself is not read after binding.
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

/**
 * Holder class bound to a pre-order item view.
 *
 * <p>Item view only contains text views.
 */
public class PreOrderViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener{

    public interface OnPreOrderClickListener {
        void onPreOrderClick(
            View view,
            String orderId,
            String salesNo, int salesId, String orderType, String customerName,
            String salesChannel);
    }

    private TextView salesStatusView;
    private TextView orderIdView;
    private TextView salesNoView;
    private TextView totalAmountView;
    private TextView pickupDateTimeView;
    private TextView salesTypeView;
    private TextView typeView;

    private String currencySymbol;

    // other data for showing detail
    private double totalAmount;
    private String orderId;
    private String salesNo;
    private int salesId;
    private String pickupDate;
    private String pickupTime;
    private String orderType;
    private String customerName;
    private String salesChannel;


    public PreOrderViewHolder(View itemView) {
        super(itemView);

        // The currency symbol is read once, when the holder is created, and reused for every later
        // bind.
        currencySymbol = AppAccount.getCurrency(itemView.getContext());
        salesNoView = itemView.findViewById(R.id.pre_order_sales_no);
        orderIdView = itemView.findViewById(R.id.pre_order_order_id);
        totalAmountView = itemView.findViewById(R.id.pre_order_total_amount);
        pickupDateTimeView = itemView.findViewById(R.id.pre_order_pickup_datetime);
        salesStatusView = itemView.findViewById(R.id.pre_order_sales_status);
        typeView = itemView.findViewById(R.id.pre_order_type);
        salesTypeView = itemView.findViewById(R.id.pre_order_sales_type);

        itemView.setOnClickListener(this);
    }

    public void bind(Sale preOrder) {
        //data for details, taken as LiveOrderViewHolder takes them from the same Sale
        salesId = preOrder.getItemCount();
        salesChannel = preOrder.getTable();
        customerName = preOrder.getCustomerName();
        salesNo = String.valueOf(preOrder.getId());
        orderId = preOrder.getReference();
        // Both formatters use English names, so month and AM/PM text do not follow the device
        // locale. For example, 2:05 PM on 3 March gives "Mar 03" and "02:05 PM".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        // The pickup date and time shown are both taken from the Sale's closed-at value.
        pickupDate = dateFormatter.format(preOrder.getClosedAt());
        pickupTime = timeFormatter.format(preOrder.getClosedAt());
        orderType = preOrder.getOrderNumber();
        totalAmount = preOrder.getGrossTotal();

        salesNoView.setText(String.format(Locale.US, "Sales %s", salesNo));
        // An empty or null reference hides the order line with GONE, so the row closes up.
        if (TextUtils.isEmpty(orderId)) {
            orderIdView.setVisibility(View.GONE);
        } else {
            orderIdView.setVisibility(View.VISIBLE);
            orderIdView.setText(String.format(Locale.US, "Order %s", orderId));
        }
        // The amount always has two decimals after the currency symbol; for example, "$" and 12.5
        // give "$ 12.50".
        totalAmountView.setText(String.format(Locale.US, "%s %.2f", currencySymbol, totalAmount));
        pickupDateTimeView.setText(String.format(Locale.US,"%s | Pickup at %s", pickupDate, pickupTime));
        salesTypeView.setText(preOrder.getCustomerName());
        // When the staff value matches none of the cases below, it is shown as-is with the
        // positive color.
        String statusNorm = preOrder.getStaff();
        int color = itemView.getContext().getResources().getColor(R.color.colorPositive);


        // An exact, case-sensitive match maps each known staff value to a display label and a
        // badge color.
        switch (preOrder.getStaff()) {
            case "Order":
                color = itemView.getContext().getResources()
                    .getColor(R.color.orderStatusColorOrderReceived);
                statusNorm = "Order Received";
                break;
            case "Start":
                color = itemView.getContext().getResources()
                    .getColor(R.color.orderStatusColorOrderPreparing);
                statusNorm = "Preparing";
                break;
            case "PickUp":
                color = itemView.getContext().getResources()
                    .getColor(R.color.orderStatusColorOrderReadyForPickup);
                statusNorm = "Ready to Pickup";
                break;
            case "Collect":
                // Collect splits on the customer name: "delivery" in any letter case reads as
                // Delivering, and anything else reads as Collected.
                if (preOrder.getCustomerName().toLowerCase().equals("delivery")) {
                    color = itemView.getContext().getResources()
                        .getColor(R.color.orderStatusColorOrderDelivering);
                    statusNorm = "Delivering";
                } else {
                    color = itemView.getContext().getResources()
                        .getColor(R.color.orderStatusColorOrderCollected);
                    statusNorm = "Collected";
                }
                break;
            case "Delivered":
                color = itemView.getContext().getResources()
                    .getColor(R.color.orderStatusColorOrderDelivered);
                statusNorm = "Delivered";
                break;
            default:
                break;
        }
        salesStatusView.setText(String.format(Locale.US,"%s", statusNorm));
        int bg  = color;
        salesStatusView.setBackgroundColor(bg);

        // Any other table hides the tag with GONE. A matching table with no terminal keeps the
        // tag's space with INVISIBLE.
        if ("XILNEXLIVESALES".equals(preOrder.getTable())) {
            if (TextUtils.isEmpty(preOrder.getTerminal())) {
                typeView.setVisibility(View.INVISIBLE);
            } else {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(preOrder.getTerminal());
                // The provider color comes from the lower-cased terminal. Two names match exactly
                // and one matches by prefix, so any terminal starting with that prefix shares its
                // color; every other name gets the fallback color.
                if (preOrder.getTerminal().toLowerCase().equals("foodpanda")) {
                    typeView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.thirdPartyProviderFoodpanda));
                } else if (preOrder.getTerminal().toLowerCase().equals("delivereat")) {
                    typeView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.thirdPartyProviderDelivereat));
                } else if (preOrder.getTerminal().toLowerCase().startsWith("grab")) {
                    typeView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.thirdPartyProviderGrab));
                } else {
                    typeView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.thirdPartyProviderOther));
                }
            }
        } else {
            typeView.setVisibility(View.GONE);
        }


    }


    @Override
    public void onClick(View v) {
        // The context must implement the interface itself; otherwise the click is ignored.
        if (v.getContext() instanceof OnPreOrderClickListener) {
            ((OnPreOrderClickListener) v.getContext()).onPreOrderClick(
                v, orderId,
                salesNo, salesId, orderType, customerName, salesChannel);
        }
    }
}
