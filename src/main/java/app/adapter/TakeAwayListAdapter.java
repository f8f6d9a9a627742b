/*
 * Shows take-away OrderLine rows in a RecyclerView. setItems swaps the whole list and redraws
 * every row, which is the only way the rows change after construction.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.OrderLine;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.TakeAwaySalesViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TakeAwayListAdapter extends RecyclerView.Adapter<TakeAwaySalesViewHolder> {
    private List<OrderLine> items;

    public TakeAwayListAdapter(List<OrderLine> data) {
        // Null becomes an empty list, giving a count of 0. setItems applies the same rule.
        this.items = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns this layout id, which onCreateViewHolder then inflates as the
        // view type.
        return R.layout.item_view_take_away_list;
    }

    @Override
    public void onBindViewHolder(TakeAwaySalesViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public TakeAwaySalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new TakeAwaySalesViewHolder(view);
    }

    public void setItems(List<OrderLine> data) {
        this.items = data == null ? new ArrayList<>() : data;
        // A full notifyDataSetChanged is needed because the list reference itself is replaced.
        notifyDataSetChanged();
    }
}
