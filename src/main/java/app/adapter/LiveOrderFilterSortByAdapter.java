/*
 * Renders sort-by option labels, one row each, and passes taps to the given listener. The selected
 * option is not held in this adapter. Calling refresh after a choice changes lets each view holder
 * redraw its own state.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SortByViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderFilterSortByAdapter extends RecyclerView.Adapter<SortByViewHolder> {
    private List<String> items;
    private SortByViewHolder.SortByClickListener listener;

    public LiveOrderFilterSortByAdapter(List<String> list, SortByViewHolder.SortByClickListener listener) {
        // A null label list is replaced by an empty one, which gives zero rows.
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
    public void onBindViewHolder(SortByViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public SortByViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is no getItemViewType override, so every row has the default type and this single
        // layout is inflated for all of them.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_live_order_filter_sort_by, parent, false);
        return new SortByViewHolder(view, listener);
    }
}
