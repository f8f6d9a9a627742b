/*
 * Shows a list of status strings in a RecyclerView, one row per string, and gives the click
 * listener to every view holder. The list is fixed at construction: there is no setter, and null
 * becomes an empty list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesStatusViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SalesHistoryStatusAdapter extends RecyclerView.Adapter<SalesStatusViewHolder> {

    private List<String> statuses;
    private SalesStatusViewHolder.OnSalesStatusClickListener listener;

    public SalesHistoryStatusAdapter(List<String> statuses, SalesStatusViewHolder.OnSalesStatusClickListener listener) {
        this.statuses = statuses == null ? new ArrayList<>() : statuses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row layout's resource id is the only view type, and onCreateViewHolder inflates it.
        return R.layout.item_view_sales_history_sales_status;
    }

    @Override
    public void onBindViewHolder(SalesStatusViewHolder holder, int position) {
        holder.bind(statuses.get(position));
    }

    @Override
    public SalesStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SalesStatusViewHolder(v, listener);
    }
}
