/*
 * Shows one dynamic modifier as a list row. bind stores the modifier and sets its short name as
 * the text. It shows the selected icon only when the adapter's current selection is that same
 * object. A click on the row hands the stored modifier to the listener, so bind must run before
 * clicks carry a modifier.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.adapter.DynamicModifierAdapter;
import app.data.model.ProductDynamicModifierPO;

/**
 * Item ViewHolder for a dynamic modifier; shows an icon when it is the selected one.
 */

public class DynamicModifierViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnDynamicModifierClickListener {
        void onModifierClick(ProductDynamicModifierPO modifier);
    }

    /**
     * The adapter is asked for the current selection on every bind; this holder never changes the
     * selection itself.
     */
    private final DynamicModifierAdapter selectionProvider;
    private final OnDynamicModifierClickListener listener;
    private AspectRatioImageView selectedIconView;
    private TextView textView;

    private ProductDynamicModifierPO modifier;

    public DynamicModifierViewHolder(View itemView,
                                     DynamicModifierAdapter selectionProvider,
                                     OnDynamicModifierClickListener listener) {
        super(itemView);
        this.selectionProvider = selectionProvider;
        this.listener = listener;

        CardView container = itemView.findViewById(R.id.dynamic_modifier_container);
        this.textView = itemView.findViewById(R.id.dynamic_modifier_text_view);
        this.selectedIconView = itemView.findViewById(R.id.dynamic_modifier_selected_icon);

        itemView.setOnClickListener(this);
    }

    public void bind(ProductDynamicModifierPO modifier) {
        this.modifier = modifier;
        // The comparison is by reference, so a distinct but equal modifier instance is not shown
        // as selected.
        boolean isSelected = selectionProvider.getSelected() == modifier;

        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
        // selection moves between rows.
        selectedIconView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        this.textView.setText(modifier.getItemShortName());

    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onModifierClick(this.modifier);
        }
    }
}
