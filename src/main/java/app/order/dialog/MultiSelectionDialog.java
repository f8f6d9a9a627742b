/*
 * Lets the user pick a quantity for each modifier in one ProductModifierGroupPO and returns the
 * chosen counts through OnSelectionListener. onCreate reads the group's min and max, builds one
 * SelectionItem per modifier with a starting quantity taken from the products already chosen, and
 * hands the list to SelectionAdapter. The dialog, the adapter and its view holders share
 * selectedTotal and allSelected. Each plus or minus tap changes one item's quantity, updates the
 * running total and rebinds every row, so the buttons reflect whether the maximum has been
 * reached. Apply checks the minimum before passing the same list back.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Product;
import app.data.model.ProductModifierGroupPO;
import app.data.model.ProductModifierPO;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectionDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {

    private final ProductModifierGroupPO order;
    private final List<Product> items;

    private Context context;
    private OnSelectionListener listener;

    private Button applyButton;
    private Button dismissButton;

    private TextView titleText;
    private TextView descriptionText;

    private RecyclerView recyclerView;

    private SelectionAdapter adapter;
    /**
     * Filled in onCreate and shared with the adapter, which edits quantities in place; this same
     * list is what onApply receives.
     */
    private List<SelectionItem> selections;

    private int maxSelection;
    private int minSelection;

    /**
     * Running sum of all item quantities; the adapter constructor adds the starting quantities and
     * each plus or minus tap moves it by one.
     */
    private int selectedTotal = 0;
    /**
     * True when selectedTotal equals maxSelection; bind reads it to block further increments.
     */
    private boolean allSelected = false;

    public MultiSelectionDialog(Context context, ProductModifierGroupPO order, List<Product> items, OnSelectionListener listener) {
        super(context);

        this.context = context;
        this.order = order;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Sums the quantities of already chosen products that match this group and modifier: unit must
     * equal the group id, category the modifier's item id and sku its local id. For example, two
     * matching products with quantities 1 and 2 give 3, and no match gives 0.
     */
    private int countSelected(ProductModifierPO modifier) {
        int selected = 0;

        for (Product value : this.items) {
            if (
                    value.getUnit().equals(order.getGroupId())
                            && value.getCategory().equals(modifier.getItemId())
                            && value.getSku().equals(modifier.getLocalId())
            ) {
                selected += value.getQuantity();
            }
        }

        return selected;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.action_apply) {
            // check min selection
            if ((minSelection != 0 || maxSelection != 0) && selectedTotal < minSelection) {
                Toast.makeText(context, "Please select at least " + minSelection + " items", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            listener.onApply(selections);
        } else if (viewId == R.id.action_dismiss) {
            listener.onDismiss();
        } else {
            return;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_view_multi_selection);

        maxSelection = this.order.getMaxSelection();
        minSelection = this.order.getMinSelection();

        titleText = (TextView) findViewById(R.id.multi_selection_title_text);
        if (titleText != null) {
            titleText.setText(this.order.getGroupName());
        }

        descriptionText = (TextView) findViewById(R.id.multi_selection_description_text);
        if (minSelection == 0 && maxSelection == 0) {
            if (descriptionText != null) {
                descriptionText.setText("No quantity limit for all selection");
            }
        } else {
            if (descriptionText != null) {
                descriptionText.setText("" +
                        "Minimum selection : " + minSelection +
                        " \nMaximum selection : " + maxSelection
                );
            }
        }

        applyButton = (Button) findViewById(R.id.action_apply);
        dismissButton = (Button) findViewById(R.id.action_dismiss);
        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.multi_selection_recycler_view);

        selections = new ArrayList<>();

        // Items are added at index i in group order, so adapter positions match the group's item
        // positions.
        for (int i=0; i<this.order.getItems().size(); i++) {
            ProductModifierPO modifier = this.order.getItems().get(i);

            // The modifier's local id becomes the item id and its item id becomes the category,
            // the same pairing countSelected matches against sku and category.
            SelectionItem item = new SelectionItem(
                    modifier.getLocalId(),
                    modifier.getItemId(),
                    modifier.getItemName(),
                    countSelected(modifier)
            );
            selections.add(i, item);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectionAdapter(selections);
        recyclerView.setAdapter(adapter);
    }

    public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {

        private List<SelectionItem> items;

        /**
         * A null list is replaced with an empty one. Each starting quantity is then added to
         * selectedTotal before allSelected is computed, so the buttons are correct on the first
         * bind.
         */
        public SelectionAdapter(List<SelectionItem> items) {
            if (items == null) {
                items = new ArrayList<>();
            }

            for (SelectionItem item : items) {
                selectedTotal += item.getQuantity();
            }

            updateAllSelected();

            this.items = items;
        }

        /**
         * Uses equality, not at least: with max 3, a total of 3 sets it and a total of 2 clears
         * it.
         */
        private void updateAllSelected() {
            allSelected = (selectedTotal == maxSelection);
        }

        @Override
        public void onBindViewHolder(SelectionViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType received here is the layout resource id returned by getItemViewType, so
            // it is inflated directly.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType,
                    parent, false);

            SelectionViewHolder selectionViewHolder = new SelectionViewHolder(view);

            return selectionViewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_view_modifier_multi_selection;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Only +1 and -1 change the quantity and any other increment is ignored; bounds are
         * enforced by the click handlers, not here.
         */
        public void changeQuantity(int position, int increment) {
            SelectionItem item = items.get(position);

            if (increment == 1) {
                item.setQuantity(item.getQuantity() + 1);
            } else if (increment == -1) {
                item.setQuantity(item.getQuantity() - 1);
            }
        }

        public class SelectionViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private QuantitySelectorView quantitySelector;

            /**
             * Set on every bind so the click handlers, created once per holder, act on the row
             * currently shown.
             */
            private int position;

            public SelectionViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.selection_name);

                quantitySelector = (QuantitySelectorView) itemView.findViewById(R.id.selection_selected_quantity);
                quantitySelector.setMinValue(0);
                quantitySelector.getDecrementButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decrements only when the row is above zero, so neither the item nor
                        // selectedTotal goes negative. notifyDataSetChanged then rebinds every row
                        // so all buttons see the new allSelected.
                        if (quantitySelector.getCurrentValue() > 0) {
                            selectedTotal -= 1;
                            changeQuantity(position, -1);
                            updateAllSelected();
                            notifyDataSetChanged();
                        }
                    }
                });

                quantitySelector.getIncrementButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row is capped at 99 here; the group maximum is enforced separately,
                        // through allSelected disabling plus buttons on rebind.
                        if (quantitySelector.getCurrentValue() < 99) {
                            selectedTotal += 1;
                            changeQuantity(position, 1);
                            updateAllSelected();
                            notifyDataSetChanged();
                        }
                    }
                });
                // Typing is off, so quantities change only through the buttons and selectedTotal
                // stays in step with the items.
                quantitySelector.setTouchEditable(false);
            }

            public void bind(SelectionItem item, int position) {
                this.position = position;

                nameView.setText(item.getTitle());

                quantitySelector.setCurrentValue(item.getQuantity());

                // With a limit set and the maximum reached, every row's plus is disabled and minus
                // stays enabled only on rows above zero. For example, max 3 with rows at 2, 1 and
                // 0 disables all plus buttons and the third row's minus. Otherwise both buttons
                // are enabled.
                if ((minSelection != 0 || maxSelection != 0) && allSelected) {
                    if (quantitySelector.getCurrentValue() <= 0) {
                        quantitySelector.getDecrementButton().setEnabled(false);
                    } else {
                        quantitySelector.getDecrementButton().setEnabled(true);
                    }

                    quantitySelector.getIncrementButton().setEnabled(false);
                } else {
                    quantitySelector.getIncrementButton().setEnabled(true);
                    quantitySelector.getDecrementButton().setEnabled(true);
                }
            }
        }
    }

    /**
     * Holds one modifier row's ids, its display name and the quantity the user has picked, which
     * the adapter changes in place.
     */
    public class SelectionItem {

        private String itemId;
        private String category;
        private String title;
        private int quantity;

        public SelectionItem(String itemId, String category, String title, int quantity) {
            this.itemId = itemId;
            this.category = category;
            this.title = title;
            this.quantity = quantity;
        }

        public String getItemId() {
            return itemId;
        }

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setGravity(Gravity.CENTER);
    }

    public interface OnSelectionListener {
        public void onApply(List<SelectionItem> items);
        public void onDismiss();
    }
}
