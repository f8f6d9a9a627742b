/*
 * Shows one ordered sale item with its position, display text, quantity, price with modifiers, a
 * promo-discount marker, modifier lines and a remark. bind computes the shown price and keeps the
 * item, its order time and the sales person in fields. A tap then opens a dialog that shows these
 * details. The currency is read once, when the holder is created.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.cart.model.CartLine;
import app.cart.model.SaleItem;
import app.support.DecimalFormatter;
import app.common.util.DateParser;

import java.util.Date;
import java.util.Locale;

public class OrderedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView counterView;
    private TextView nameView;
    private TextView modifierView;
    private TextView quantityView;
    private TextView priceView;
    private TextView discountView;
    private TextView remarkView;

    /**
     * Kept from bind so the tap dialog can show them without the adapter passing them again.
     */
    private SaleItem orderedItem;
    private Date orderTime;
    private String salesPerson;
    private double itemTotal;

    private String currency;

    public OrderedItemViewHolder(View itemView) {
        super(itemView);
        currency = AppAccount.getCurrency(itemView.getContext());

        counterView = (TextView) itemView.findViewById(R.id.item_counter_text);
        nameView = (TextView) itemView.findViewById(R.id.item_name_text);
        modifierView = (TextView) itemView.findViewById(R.id.item_modifier);
        quantityView = (TextView) itemView.findViewById(R.id.item_quantity_text);
        priceView = (TextView) itemView.findViewById(R.id.item_price_text);
        discountView = (TextView) itemView.findViewById(R.id.discount_item);
        remarkView = (TextView) itemView.findViewById(R.id.item_remark);
        itemView.setOnClickListener(this);
    }

    public void bind(SaleItem orderedItem, int position, Date orderTime, String errorMsg, String salesPerson) {
        this.orderedItem = orderedItem;
        this.orderTime = orderTime;
        this.salesPerson = salesPerson;

        orderedItem.getName();

        // Modifier prices are weighted by their quantity per unit of the parent item
        double modifierTotal = 0;
        if (orderedItem != null && orderedItem.getChildren() != null && orderedItem.getChildren().size() > 0) {
            for (int i = 0; i < orderedItem.getChildren().size(); i++) {
                CartLine modifier = orderedItem.getChildren().get(i);
                if (modifier != null) {
                    // Worked example: a parent quantity of 2 and a modifier of quantity 4, price
                    // 1.50 and discount 0.50 add (1.50 - 0.50) * (4 / 2) = 2.00 to modifierTotal.
                    modifierTotal += (modifier.getPrice() - modifier.getDiscount()) * (modifier.getQuantity() / orderedItem.getQuantity());
                }
            }
        }

        // The unit price minus the item's cost, plus the weighted modifier sum. For example, a
        // unit price of 10.00, a cost of 1.00 and the modifier above give 9.00 + 2.00 = 11.00,
        // shown as the currency text followed by "11.00".
        itemTotal = (orderedItem.getUnitPrice() - orderedItem.getCost()) + modifierTotal;

        // The adapter position is zero-based, so the counter shows position 0 as "1.".
        counterView.setText(String.format("%s.", position + 1));
        nameView.setText(orderedItem.getCategory());
        quantityView.setText(String.format("x%s", DecimalFormatter.format2(orderedItem.getQuantity())));
        priceView.setText(String.format(Locale.US, "%s %.2f", currency, itemTotal));

        // The discount view is shown only for promo discount items.
        if (!orderedItem.isPromoDiscountItem()) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setVisibility(View.VISIBLE);
        }

        // Modifier lines list only children whose code is not blank, one per line with no trailing
        // newline. The quantity is cut to an int, so a quantity of 2 and a code of "Cheese" give
        // "(2) Cheese".
        boolean first = true;
        StringBuilder itemModifiers = new StringBuilder();
        if (orderedItem != null && orderedItem.getChildren() != null && orderedItem.getChildren().size() > 0) {
            for (int i = 0; i < orderedItem.getChildren().size(); i++) {
                CartLine modifier = orderedItem.getChildren().get(i);
                if (modifier != null) {
                    if (modifier.getCode() != null && !modifier.getCode().trim().isEmpty()) {
                        if (!first) {
                            itemModifiers.append("\n");
                        } else {
                            first = false;
                        }
                        itemModifiers.append(String.format(Locale.US, "(%d) %s", (int) modifier.getQuantity(), modifier.getCode()));
                    }
                }
            }
        }
        // The view is hidden and cleared when no modifier had a code, so a recycled row keeps no
        // old text.
        if (itemModifiers.length() != 0) {
            modifierView.setText(itemModifiers.toString());
            modifierView.setVisibility(View.VISIBLE);
        } else {
            modifierView.setText("");
            modifierView.setVisibility(View.GONE);
        }

        // The remark line comes from the item's getName value, and is hidden when that value is
        // null or empty.
        if (TextUtils.isEmpty(orderedItem.getName())) {
            remarkView.setText("");
            remarkView.setVisibility(View.GONE);
        } else { 
            remarkView.setText("Remark : " + orderedItem.getName());
            remarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The cast requires the row's context to be an Activity. The dialog is shown before its
        // views are filled, which works because dialogView is the same inflated view the dialog
        // displays.
        View dialogView = ((Activity)view.getContext()).getLayoutInflater().inflate(R.layout.dialog_view_ordered_list_modification, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.create().show();

        LinearLayout orderTimeContainer = (LinearLayout) dialogView.findViewById(R.id.order_time_container);
        TextView orderTimeView = (TextView) dialogView.findViewById(R.id.order_time);
        TextView itemNameView = (TextView) dialogView.findViewById(R.id.item_name);
        View salesPersonContainer = dialogView.findViewById(R.id.sales_person_container);
        TextView salesPersonTextView = (TextView) dialogView.findViewById(R.id.sales_person);

        itemNameView.setText(orderedItem.getCategory());

        // The order time row appears only when bind was given a non-null time.
        if (orderTime != null) {
            orderTimeContainer.setVisibility(View.VISIBLE);

            orderTimeView.setText(DateParser.DateFormatter.format(orderTime));
        } else {
            orderTimeContainer.setVisibility(View.GONE);
        }

        // A null or blank sales person hides the whole sales person row.
        if (salesPerson != null && !salesPerson.trim().isEmpty()) {
            salesPersonContainer.setVisibility(View.VISIBLE);

            salesPersonTextView.setText(salesPerson);
        } else {
            salesPersonContainer.setVisibility(View.GONE);
        }
    }

}
