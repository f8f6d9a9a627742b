/*
 * Lists fetch-option labels for the order logs screen and hands a tapped option to the listener
 * given at construction. The current selection is not tracked in this adapter, so after it
 * changes, refresh must be called for the rows to show it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.OrderLogsFilterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderLogsFetchOptionsAdapter extends RecyclerView.Adapter<OrderLogsFilterViewHolder> {
    private List<String> items;
    private OrderLogsFilterViewHolder.OnOptionClickListener listener;

    public LiveOrderLogsFetchOptionsAdapter(List<String> data, OrderLogsFilterViewHolder.OnOptionClickListener listener) {
        // Null becomes an empty list, so getItemCount returns 0 instead of throwing. A non-null
        // list is used without copying.
        this.items = data == null ? new ArrayList<>() : data;
        this.listener = listener;
    }

    /**
     * Rebinds every row, so the checks follow the choice just stored in config.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses this layout id as its view type, which onCreateViewHolder passes directly
        // to inflate.
        return R.layout.item_view_live_order_logs_fetch_options;
    }

    @Override
    public void onBindViewHolder(OrderLogsFilterViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public OrderLogsFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new OrderLogsFilterViewHolder(view, listener);
    }
}
