/*
 * Lists status-filter labels for live orders and forwards row taps to the supplied listener.
 * Unlike the sort-by adapter, bind receives each row's position along with its label. refresh
 * rebinds every row after the stored choice changes.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.StatusFilterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderFilterStatusAdapter extends RecyclerView.Adapter<StatusFilterViewHolder> {
    private List<String> items;
    private StatusFilterViewHolder.StatusFilterClickListener listener;

    public LiveOrderFilterStatusAdapter(List<String> list, StatusFilterViewHolder.StatusFilterClickListener listener) {
        // Null becomes an empty list, so getItemCount returns 0. A non-null list is used by
        // reference.
        items = list == null ? new ArrayList<>() : list;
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
    public void onBindViewHolder(StatusFilterViewHolder holder, int position) {
        // The index is passed along with the label. For example, with the list ["All", "Paid"],
        // row 1 is bound with (1, "Paid").
        holder.bind(position, items.get(position));
    }

    @Override
    public StatusFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No view type override exists, so this one layout is inflated for every row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_live_order_filter_status, parent, false);
        return new StatusFilterViewHolder(view, listener);
    }
}
