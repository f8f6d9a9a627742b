/*
 * Displays third-party Sale records in a RecyclerView, in the reverse of the order supplied. Both
 * the constructor and setItems reverse the incoming list before display.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.Sale;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ThirdPartyOrderViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThirdPartyOrderListAdapter extends RecyclerView.Adapter<ThirdPartyOrderViewHolder> {
    private List<Sale> items;

    public ThirdPartyOrderListAdapter(List<Sale> data) {
        this.items = data == null ? new ArrayList<>() : data;
        // Collections.reverse works in place, so the caller's list is reversed as well, and an
        // unmodifiable list would throw UnsupportedOperationException. For example, given [A, B,
        // C], the first row shows C.
        Collections.reverse(this.items);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder inflates viewType as
        // given.
        return R.layout.item_view_third_party_order_list;
    }

    @Override
    public void onBindViewHolder(ThirdPartyOrderViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ThirdPartyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ThirdPartyOrderViewHolder(view);
    }

    public void setItems(List<Sale> data) {
        this.items = data == null ? new ArrayList<>() : data;
        // Each call reverses the list it receives once, so passing the same list object again
        // restores its original order.
        Collections.reverse(this.items);
        notifyDataSetChanged();
    }
}
