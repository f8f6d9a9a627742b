/*
 * Shows the SaleItem lines of an order, one row each. Every row is bound with its index plus the
 * adapter-wide date, status and filter values. setItems replaces the items, date and filter
 * together, then redraws all rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.SaleItem;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.OrderedItemViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderedListAdapter extends RecyclerView.Adapter<OrderedItemViewHolder> {
    private List<SaleItem> items;
    private Date date;
    private String status;
    private String filter;

    public OrderedListAdapter(List<SaleItem> data) {
        // Null becomes an empty list, so getItemCount returns 0. A non-null list is kept by
        // reference.
        this.items = data == null ? new ArrayList<>() : data;
        // Rows bound before setItems is first called receive null for date and filter.
        this.date = null;
        this.status = null;
        this.filter = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_view_ordered_list;
    }

    @Override
    public void onBindViewHolder(OrderedItemViewHolder holder, int position) {
        // Every row gets the same date, status and filter. Only the item and its position differ
        // between rows.
        holder.bind(items.get(position), position, date, status, filter);
    }

    @Override
    public OrderedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new OrderedItemViewHolder(view);
    }

    public void setItems(List<SaleItem> data, Date date, String filter) {
        this.items = data == null ? new ArrayList<>() : data;
        this.date = date;
        this.filter = filter;
        // Items, date and filter are updated before this one full redraw, so every row is rebound
        // with the new values together.
        notifyDataSetChanged();
    }
}
