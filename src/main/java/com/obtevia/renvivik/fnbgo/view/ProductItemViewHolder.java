/*
 * Shows one product or modifier in the out-of-stock editor, with a checkbox, a remaining-quantity
 * selector and a rules icon, and reports the user's changes to a ProductItemListener. bind sets
 * the checkbox from the item's isAvailable flag. A checked box enables the quantity selector and
 * clears the strike-through, while an unchecked box disables the selector and strikes the text
 * through. Taps on the row or the checkbox set the opposite state from the item's flag and report
 * it with the current quantity. Taps on the rules icon and quantity changes go straight to the
 * listener.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.data.model.OutOfStockItemPO;

import java.util.Locale;

public class ProductItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TextView nameView;
    private TextView idView;
    private TextView codeView;
    private TextView categoryView;
    private QuantitySelectorView quantitySelector;
    private CheckBox outOfStockCheckBox;
    private ImageView rulesIcon;

    private ProductItemListener listener;

    /**
     * The item from the latest bind. The click and quantity callbacks report this object.
     */
    private OutOfStockItemPO productItem;

    public ProductItemViewHolder(View itemView, final ProductItemListener listener) {
        super(itemView);
        this.listener = listener;

        nameView = (TextView) itemView.findViewById(R.id.product_item_name);
        idView = (TextView) itemView.findViewById(R.id.product_item_id);
        codeView = (TextView) itemView.findViewById(R.id.product_item_code);
        categoryView = (TextView) itemView.findViewById(R.id.product_item_category);
        quantitySelector = (QuantitySelectorView) itemView.findViewById(R.id.remaining_quantity);
        outOfStockCheckBox = (CheckBox) itemView.findViewById(R.id.out_of_stock_checkbox);
        rulesIcon = (ImageView) itemView.findViewById(R.id.out_of_stock_rules_icon);

        outOfStockCheckBox.setOnClickListener(this);
        rulesIcon.setOnClickListener(this);
        itemView.setOnClickListener(this);


        // Keeps the selector's enabled state in step with the checkbox whenever it changes,
        // including the calls to setChecked in bind and onClick.
        outOfStockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    quantitySelector.setEnabled(false);
                } else {
                    quantitySelector.setEnabled(true);
                }
            }
        });
        quantitySelector.setOnValueChangeListener(new QuantitySelectorView.OnValueChangeListener() {
            @Override
            public void onValueChange(QuantitySelectorView quantitySelectorView, double oldValue, double newValue) {
                if(listener != null) {
                    // The selector's double value is cut to an int before it is reported, so 3.7
                    // is reported as 3.
                    listener.onQuantityChanged(productItem, (int)newValue);
                }
            }
        });

    }

    /**
     * When enabled is true, the four text views are disabled and the strike-through flag is ORed
     * into their paint flags. When false, they are enabled and only that flag is masked out, so
     * any other paint flags are kept.
     */
    private void setStrikeThrough(boolean enabled)  {
        if (enabled) {
            nameView.setEnabled(false);
            idView.setEnabled(false);
            codeView.setEnabled(false);
            categoryView.setEnabled(false);
            nameView.setPaintFlags(nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            idView.setPaintFlags(idView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            codeView.setPaintFlags(codeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            categoryView.setPaintFlags(categoryView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            nameView.setEnabled(true);
            idView.setEnabled(true);
            codeView.setEnabled(true);
            categoryView.setEnabled(true);
            nameView.setPaintFlags(nameView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            idView.setPaintFlags(idView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            codeView.setPaintFlags(codeView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            categoryView.setPaintFlags(categoryView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

    }

    public void bind(OutOfStockItemPO productItem) {
        this.productItem = productItem;

        nameView.setText(productItem.getItemName());

        // The Item Id line appears only for modifier entries that have an id. Code and category
        // appear whenever they are non-null.
        if(productItem.getItemType() == OutOfStockItemPO.ItemType.MODIFIER && productItem.getItemId() != null) {
            idView.setVisibility(View.VISIBLE);
            idView.setText(String.format(Locale.US, "Item Id: %s", productItem.getItemId()));
        } else {
            idView.setVisibility(View.GONE);
        }

        if(productItem.getItemCode() != null) {
            codeView.setVisibility(View.VISIBLE);
            codeView.setText(String.format(Locale.US, "Item Code: %s", productItem.getItemCode()));
        } else {
            codeView.setVisibility(View.GONE);
        }

        if(productItem.getItemCategory() != null) {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(String.format(Locale.US, "Item Category: %s", productItem.getItemCategory()));
        } else {
            categoryView.setVisibility(View.GONE);
        }

        // A rules count of 0 hides the icon, and any other value shows it.
        if(productItem.getRules() == 0) {
            rulesIcon.setVisibility(View.GONE);
        } else {
            rulesIcon.setVisibility(View.VISIBLE);
        }

        // The checkbox mirrors isAvailable. The next two lines derive the selector state and the
        // strike-through from it, so an unavailable item appears struck through with the selector
        // disabled.
        outOfStockCheckBox.setChecked(productItem.isAvailable());

        quantitySelector.setEnabled(!outOfStockCheckBox.isChecked());
        setStrikeThrough(!outOfStockCheckBox.isChecked());


        quantitySelector.setTouchEditable(true);

        // The quantity is set last, after the selector has been enabled or disabled for this item.
        quantitySelector.setCurrentValue(productItem.getRemainingQuantity());
    }

    @Override
    public void onClick(View view) {
        // The rules icon has its own action. Every other registered tap, on the row or the
        // checkbox, toggles the stock state.
        if(view.getId() == R.id.out_of_stock_rules_icon) {
            if(listener != null)
                listener.onRulesIconClick(productItem);
        } else {

            // The new check state comes from the item's isAvailable value, not from the checkbox,
            // so a checkbox's own toggle on tap is replaced here. The item itself is not changed;
            // the listener gets the item and the truncated current quantity.
            if(productItem.isAvailable()) {
                outOfStockCheckBox.setChecked(false);
                setStrikeThrough(true);
            } else {
                outOfStockCheckBox.setChecked(true);
                setStrikeThrough(false);
            }

            if(listener != null)
                listener.onOutOfStockChecked(productItem, (int)quantitySelector.getCurrentValue());
        }
    }

    public interface ProductItemListener {
        void onOutOfStockChecked(OutOfStockItemPO outOfStockItemPO, int quantity);

        void onQuantityChanged(OutOfStockItemPO outOfStockItemPO, int quantity);

        void onRulesIconClick(OutOfStockItemPO outOfStockItemPO);
    }
}
