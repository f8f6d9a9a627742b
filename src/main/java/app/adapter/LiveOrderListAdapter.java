/*
 * Displays live-order Sale records in a RecyclerView, in the reverse of the order they are
 * supplied. Both the constructor and setItems reverse the incoming list before it is shown.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.Sale;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.LiveOrderViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveOrderListAdapter extends RecyclerView.Adapter<LiveOrderViewHolder> {
    private List<Sale> items;

    public LiveOrderListAdapter(List<Sale> data) {
        items = data == null ? new ArrayList<>() : data;
        // Collections.reverse works in place, so the caller's own list is reversed too, and an
        // unmodifiable list would throw UnsupportedOperationException here. For example, given [A,
        // B, C], row 0 shows C.
        Collections.reverse(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_view_live_order_list;
    }

    @Override
    public void onBindViewHolder(LiveOrderViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public LiveOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new LiveOrderViewHolder(view);
    }

    public void setItems(List<Sale> data) {
        this.items = data == null ? new ArrayList<>() : data;
        // Each call reverses the list it is given once. Passing the same list object again
        // therefore flips it back to its original order.
        Collections.reverse(this.items);
        notifyDataSetChanged();
    }
}
