/*
 * Shows dynamic modifiers in a RecyclerView and remembers one selected modifier. Each view holder
 * gets this adapter and the click listener. setSelected rebinds every row so that each row can
 * reflect the current choice.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ProductDynamicModifierPO;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DynamicModifierViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DynamicModifierAdapter extends RecyclerView.Adapter<DynamicModifierViewHolder> {

    private List<ProductDynamicModifierPO> modifiers;
    private final DynamicModifierViewHolder.OnDynamicModifierClickListener listener;
    /**
     * Holds the current choice. It is null until setSelected is first called, and setSelected can
     * set it back to null.
     */
    private ProductDynamicModifierPO selected;

    public DynamicModifierAdapter(List<ProductDynamicModifierPO> modifiers, DynamicModifierViewHolder.OnDynamicModifierClickListener listener) {
        this.modifiers = modifiers == null ? new ArrayList<>() : modifiers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modifiers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, and that layout's resource id also serves as the view type
        // that onCreateViewHolder inflates.
        return R.layout.item_view_dynamic_modifier;
    }

    public ProductDynamicModifierPO getSelected() {
        return selected;
    }

    @Override
    public void onBindViewHolder(DynamicModifierViewHolder holder, int position) {
        holder.bind(modifiers.get(position));
    }

    @Override
    public DynamicModifierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DynamicModifierViewHolder(v, this, listener);
    }

    public void setSelected(ProductDynamicModifierPO selected) {
        this.selected = selected;
        // Any row's look may depend on the selection, so all rows are rebound rather than a single
        // position.
        notifyDataSetChanged();
    }
}
