/*
 * Lets the user pick one modifier from a modifier group, shown as a list of radio buttons, and
 * returns the choice through SelectionListener. onCreate builds the option labels from the group's
 * items and preselects the option found in the given product list. When the group's minimum
 * selection is 0, it puts a "None" option first. A tap on any row calls onOptionChosen, which maps
 * the row position back to the group's item index and closes the dialog.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.data.model.Product;
import app.data.model.ProductModifierGroupPO;
import app.data.model.ProductModifierPO;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectionDialog extends AppCompatDialog{

    public interface SelectionListener{
        void onOptionSelected(String selectedName, int selectedIndex);
    }

    public SingleSelectionDialog(Context context,
                                 ProductModifierGroupPO selectionData,
                                 List<Product> items,
                                 SelectionListener listener){
        super(context);
        this.context = context;
        this.selectionData = selectionData;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Holds the group's minimum selection. The code acts only on the value 0, which adds the
     * leading None entry and shifts every index by one.
     */
    private int noneOptionMode = 0;
    private Context context;

    private TextView titleView;
    private RecyclerView recyclerView;
    private OptionAdapter adapter;
    private List<String> options;
    /**
     * The value -1 means nothing is preselected. View holders read this to decide which radio
     * button is checked.
     */
    private int selectedIndex;

    private final ProductModifierGroupPO selectionData;
    private final List<Product> items;
    private SelectionListener listener;

    /**
     * Counts a modifier as selected when some item has a unit equal to the group id and a category
     * equal to the modifier's item id. Both comparisons call equals on the item's values, so a
     * null unit or category throws.
     */
    private boolean isSelected(ProductModifierPO modifier){
        for (Product item : items) {
            if(item.getUnit().equals(selectionData.getGroupId())
                    && item.getCategory().equals(modifier.getItemId()))
                return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_view_single_selection);

        noneOptionMode = selectionData.getMinSelection();

        recyclerView = findViewById(R.id.single_selection_recycler_view);
        titleView = findViewById(R.id.single_selection_title_text);

        titleView.setText(selectionData.getGroupName());

        options = new ArrayList<>();
        selectedIndex = -1;

        // If several modifiers match, the last one wins, because selectedIndex is overwritten on
        // each match.
        for(int i=0; i < selectionData.getItems().size(); i++) {
            ProductModifierPO modifier = selectionData.getItems().get(i);
            // A null item name is shown as the literal text "null".
            options.add(i, modifier.getItemName() == null ? "null" : modifier.getItemName());
            if(isSelected(modifier))
                selectedIndex = i;
        }

        // Example: items A and B with B preselected become None, A, B, and selectedIndex moves
        // from 1 to 2.
        if(noneOptionMode == 0){
            options.add(0, "None");
            if(selectedIndex != -1)
                selectedIndex++;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OptionAdapter(options);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Converts a row position back to a group item index. With None present, position 0 yields -1
     * to signal None, and position 2 yields 1. The listener is called without a null check, so one
     * must be supplied.
     */
    public void onOptionChosen(String option, int index){
        // Skip the leading "None" entry when it was added
        int _index = noneOptionMode == 0 ? index - 1 : index;
        listener.onOptionSelected(option, _index);

        dismiss();
    }

    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>{

        private List<String> items;

        public OptionAdapter(List<String> items){

            this.items = items == null ? new ArrayList<>() : items;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // getItemViewType returns the layout resource id itself, so the view type can be
            // inflated directly.
            View view = inflater.inflate(viewType, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SingleSelectionDialog.OptionAdapter.OptionViewHolder holder, int position) {
            String data = items.get(position);
            holder.bind(data, position);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_view_modifier_single_selection;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public OptionViewHolder(View itemView){
                super(itemView);

                radioButton = itemView.findViewById(R.id.single_selection_radio_button);
                radioButton.setOnClickListener(this);
            }

            private RadioButton radioButton;

            private String value;
            private int position;

            public void bind(String value, int position){
                this.value = value;
                this.position = position;

                radioButton.setText(value);
                // Compares selectedIndex with the row position, and that position counts the None
                // row when it is present.
                radioButton.setChecked(selectedIndex == position);
            }

            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.single_selection_radio_button){
                    // Every tap, including one on the option that is already checked, reports the
                    // choice and closes the dialog.
                    onOptionChosen(value, position);
                }
            }
        }
    }

}
