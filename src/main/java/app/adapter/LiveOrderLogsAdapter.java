/*
 * Shows one row per LiveOrderServiceData log entry, in the order supplied. The caller can replace
 * the entries through setItems, which redraws all rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.liveorder.LiveOrderServiceData;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesLogViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderLogsAdapter extends RecyclerView.Adapter<SalesLogViewHolder> {
    private List<LiveOrderServiceData> items;

    public LiveOrderLogsAdapter(List<LiveOrderServiceData> data) {
        // A null list becomes an empty one, so no rows appear. A non-null list is kept by
        // reference.
        this.items = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is also the view type, and onCreateViewHolder inflates it as given.
        return R.layout.item_view_live_order_logs;
    }

    @Override
    public void onBindViewHolder(SalesLogViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public SalesLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SalesLogViewHolder(view);
    }

    public void setItems(List<LiveOrderServiceData> data) {
        this.items = data == null ? new ArrayList<>() : data;
        // A full redraw is required because the backing list object has been swapped.
        notifyDataSetChanged();
    }
}
