/*
 * Shows drive-thru OrderLine rows in a RecyclerView. After construction, setItems is the only way
 * the rows change: it swaps the whole list and redraws every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.OrderLine;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DriveThruSalesViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DriveThruListAdapter extends RecyclerView.Adapter<DriveThruSalesViewHolder> {
    private List<OrderLine> items;

    public DriveThruListAdapter(List<OrderLine> data) {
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
        return R.layout.item_view_drive_thru_list;
    }

    @Override
    public void onBindViewHolder(DriveThruSalesViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public DriveThruSalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DriveThruSalesViewHolder(view);
    }

    public void setItems(List<OrderLine> data) {
        this.items = data == null ? new ArrayList<>() : data;
        // A full notifyDataSetChanged is needed because the list reference itself is replaced. No
        // finer-grained change events are computed.
        notifyDataSetChanged();
    }
}
