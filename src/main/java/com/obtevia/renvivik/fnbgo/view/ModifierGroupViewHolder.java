/*
 * Shows one modifier group with a summary of what is chosen for it, and lets the user change that
 * choice in a dialog. The modifiers list holds chosen modifiers of every group, each tagged with
 * its group id in the unit field; bind filters it by the bound group to build the summary. A click
 * on the card or the edit button opens a single- or multi-selection dialog, depending on the
 * group's maximum. On confirm, the dialog's callback drops the group's entries from the list, adds
 * the new ones, refreshes the adapter and tells the listener.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.List;
import java.util.Locale;

import app.adapter.ModifierGroupAdapter;
import app.data.model.Product;
import app.data.model.ProductModifierGroupPO;
import app.data.model.ProductModifierPO;
import app.order.dialog.MultiSelectionDialog;
import app.order.dialog.SingleSelectionDialog;
import app.support.ContextUtils;
import app.support.ScreenUtils;

/**
 * Item ViewHolder for a modifier group; opens a selection dialog when clicked.
 */

public class ModifierGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnModifierGroupChangeListener {
        void onChanged();
    }

    final ModifierGroupAdapter selectionProvider;
    private final OnModifierGroupChangeListener listener;
    private MaterialCardView cardView;
    private TextView labelView;
    private TextView selectionsLabel;
    private Button editButton;

    private ProductModifierGroupPO modifierGroup;
    /**
     * This is the list passed in, kept by reference. Edits made in the dialog callbacks are seen
     * by every holder given the same list.
     */
    private List<Product> modifiers;

    public ModifierGroupViewHolder(View itemView,
                                   ModifierGroupAdapter selectionProvider,
                                   List<Product> modifiers,
                                   OnModifierGroupChangeListener listener) {
        super(itemView);
        this.modifiers = modifiers;
        this.selectionProvider = selectionProvider;
        this.listener = listener;

        this.cardView = itemView.findViewById(R.id.modifier_group_container);
        this.labelView = itemView.findViewById(R.id.modifierGroupLabel);
        this.selectionsLabel = itemView.findViewById(R.id.modifierGroupSelectionsLabel);
        this.editButton = itemView.findViewById(R.id.editButton);

        cardView.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    public void bind(ProductModifierGroupPO modifierGroup) {
        this.modifierGroup = modifierGroup;

        labelView.setText(modifierGroup.getGroupName());
        StringBuilder labelBuilder = new StringBuilder();
        for (Product modifier: modifiers) {
            // A product belongs to this group only when its unit equals the group id.
            if (modifier.getUnit().equals(modifierGroup.getGroupId())) {
                if (labelBuilder.length() != 0) {
                    labelBuilder.append("\n");
                }
                // Each line reads like "(2) Extra cheese": the quantity in brackets, then the
                // description. Locale.US keeps the digits the same on any device locale.
                labelBuilder.append(String.format(Locale.US, "(%d) %s", modifier.getQuantity(), modifier.getDescription()));
            }
        }
        // When no product matches the group, the placeholder is shown instead of an empty label.
        selectionsLabel.setText(labelBuilder.length() == 0 ? "- Not selected -" : labelBuilder.toString());

    }

    protected void showEditDialog(final ProductModifierGroupPO group, final List<Product> modifiers) {
        Dialog dialog;
        // A group that allows at most one choice gets the single-selection dialog. Any other
        // maximum, including 0 or more than 1, gets the multi-selection dialog.
        if (group.getMaxSelection() == 1) {
            dialog = new SingleSelectionDialog(itemView.getContext(), group, modifiers, new SingleSelectionDialog.SelectionListener() {
                @Override
                public void onOptionSelected(String name, int position) {
                    // A real option with a position of -1 is refused when the group needs at least
                    // one choice; the toast shows and the list stays untouched. Picking None skips
                    // this check even when the minimum is above zero.
                    if (!name.equals("None") && group.getMinSelection() > 0 && position == -1) {
                        Toast.makeText(itemView.getContext(), "Please select at least one item", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // removing selected modifier of the current group if exists
                    for (int i = modifiers.size() - 1; i >= 0; i--) {
                        // Walking backwards means each remove(i) shifts only entries already
                        // checked, so no entry of this group is skipped.
                        if (modifiers.get(i).getUnit().equals(group.getGroupId())) {
                            modifiers.remove(i);
                        }
                    }

                    if (!name.equals("None")) {
                        // Position indexes the group's items. With None or a negative position,
                        // the group is left with no modifier.
                        if (position >= 0) {
                            ProductModifierPO selectedModifier = group.getItems().get(position);
                            // The new product carries the group id as its unit, which is what bind
                            // and both removal loops match on.
                            Product.ProductBuilder builder = new Product.ProductBuilder(
                                    selectedModifier.getLocalId(),
                                    selectedModifier.getItemId(),
                                    group.getGroupId(),
                                    selectedModifier.getItemName()
                            );
                            builder.withPrice(selectedModifier.getPrice());

                            modifiers.add(builder.build());
                        }
                    }

                    // The whole adapter is refreshed, so every group's summary is rebuilt from the
                    // updated list.
                    selectionProvider.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });
        } else {
            dialog = new MultiSelectionDialog(itemView.getContext(), group, modifiers, new MultiSelectionDialog.OnSelectionListener() {
                @Override
                public void onApply(List<MultiSelectionDialog.SelectionItem> selectionItemList) {
                    // removing selected modifier of the current group if exists
                    for (int i = modifiers.size() - 1; i >= 0; i--) {
                        if (modifiers.get(i).getUnit().equals(group.getGroupId())) {
                            modifiers.remove(i);
                        }
                    }

                    // A null result only clears the group's earlier choices.
                    if (selectionItemList != null) {
                        for (int i = 0; i < selectionItemList.size(); i++) {
                            // Items with zero quantity are dropped. The rest are matched to group
                            // items by item id (held in the selection item's category) and by
                            // local id.
                            if (selectionItemList.get(i).getQuantity() > 0) {
                                MultiSelectionDialog.SelectionItem item = selectionItemList.get(i);
                                String itemCode = item.getCategory();
                                String localId = item.getItemId();

                                for(ProductModifierPO modifier : group.getItems()) {
                                    if (modifier.getItemId().equals(itemCode) &&
                                            modifier.getLocalId().equals(localId)) {
                                        Product.ProductBuilder builder = new Product.ProductBuilder(
                                                modifier.getLocalId(),
                                                modifier.getItemId(),
                                                group.getGroupId(),
                                                modifier.getItemName()
                                        );
                                        builder.withPrice(modifier.getPrice());
                                        // Unlike the single-selection path, the chosen quantity is
                                        // carried over; for example, a quantity of 3 shows as
                                        // "(3)" in the summary.
                                        builder.withQuantity(item.getQuantity());

                                        modifiers.add(builder.build());
                                    }
                                }
                            }
                        }
                    }

                    selectionProvider.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onChanged();
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        dialog.show();
        Window window = dialog.getWindow();
        // The dialog is sized after show(): 95% of the screen width, truncated to int, with height
        // wrapping its content. For example, a 1080 px wide screen gives 1026.
        int width = (int)(ScreenUtils.getScreenWidth(ContextUtils.getActivity(itemView.getContext())) * 0.95);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Uses the group from the last bind and the same list the summary was built from.
        showEditDialog(this.modifierGroup, this.modifiers);
    }
}
