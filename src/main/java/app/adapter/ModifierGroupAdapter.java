/*
 * Shows one row per modifier group and checks whether the products picked so far meet each group's
 * minimum and maximum counts. The same selections list object goes to every view holder, along
 * with this adapter and the listener. isSelectionValid reads whatever that list holds at the
 * moment it is called.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Product;
import app.data.model.ProductModifierGroupPO;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ModifierGroupViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ModifierGroupAdapter extends RecyclerView.Adapter<ModifierGroupViewHolder> {

    private List<ProductModifierGroupPO> modifiers;
    private final ModifierGroupViewHolder.OnModifierGroupChangeListener listener;
    private List<Product> selections;

    public ModifierGroupAdapter(List<ProductModifierGroupPO> modifiers, List<Product> selections, ModifierGroupViewHolder.OnModifierGroupChangeListener listener) {
        this.modifiers = modifiers == null ? new ArrayList<>() : modifiers;
        // A null list becomes an empty one, so validation counts nothing and any group with a
        // minimum above zero fails.
        this.selections = selections == null ? new ArrayList<>() : selections;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modifiers.size();
    }

    /**
     * Returns true when every limited group is within its bounds, and stops at the first group
     * that is not. With no groups it returns true. Example: min 1 and max 2, with selections of
     * quantity 2 and 1 in the group, gives a total of 3, which is above 2, so the result is false.
     */
    public boolean isSelectionValid() {
        boolean valid = true;

        for (ProductModifierGroupPO m : modifiers) {
            int min = m.getMinSelection();
            int max = m.getMaxSelection();

            // Only both limits at zero skip the group; min 0 with a positive max still checks the
            // upper bound.
            if (min == 0 && max == 0) {
                // UNLIMITED selection
                continue;
            }

            // LIMITED selection
            int selectedProductsFromThisGroup = 0;
            for (Product p : selections) {
                // A product counts toward a group with its quantity, as the selection dialog
                // counts, when its unit equals the group id; the group id must not be null.
                if (m.getGroupId().equals(p.getUnit())) {
                    selectedProductsFromThisGroup += p.getQuantity();
                }
            }

            // A max of 0 sets no upper bound, as in the selection dialog.
            if (selectedProductsFromThisGroup < min || (max != 0 && selectedProductsFromThisGroup > max)) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    @Override
    public void onBindViewHolder(ModifierGroupViewHolder holder, int position) {
        holder.bind(modifiers.get(position));
    }

    @Override
    public ModifierGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modifier_group, parent, false);
        return new ModifierGroupViewHolder(view, this, selections, listener);
    }
}
