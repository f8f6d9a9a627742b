/*
 * Shows a list of type strings in a RecyclerView, one row per entry, and gives the click listener
 * to each view holder it creates. The list is set once in the constructor, where null becomes
 * empty.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesTypeViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class SalesHistoryTypeAdapter extends RecyclerView.Adapter<SalesTypeViewHolder2> {

    private List<String> types;
    private SalesTypeViewHolder2.OnSalesTypeClickListener listener;

    public SalesHistoryTypeAdapter(List<String> types, SalesTypeViewHolder2.OnSalesTypeClickListener listener) {
        this.types = types == null ? new ArrayList<>() : types;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type: the layout resource id, which onCreateViewHolder inflates
        // as is.
        return R.layout.item_view_sales_history_sales_type;
    }

    @Override
    public void onBindViewHolder(SalesTypeViewHolder2 holder, int position) {
        holder.bind(types.get(position));
    }

    @Override
    public SalesTypeViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SalesTypeViewHolder2(v, listener);
    }
}
