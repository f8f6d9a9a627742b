/*
 * Lists OutOfStockItem entries, one row each, all using a single layout. The items are fixed at
 * construction and shown in the order given.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OutOfStockItem;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.OutOfStockViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OutOfStockXRulesAdapter extends RecyclerView.Adapter<OutOfStockViewHolder> {
    private List<OutOfStockItem> items;

    public OutOfStockXRulesAdapter(List<OutOfStockItem> data) {
        // Null becomes an empty list, so getItemCount returns 0. A non-null list is kept by
        // reference.
        this.items = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type, which onCreateViewHolder inflates directly.
        return R.layout.item_view_out_of_stock_x_rules;
    }

    @Override
    public void onBindViewHolder(OutOfStockViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public OutOfStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new OutOfStockViewHolder(view);
    }
}
