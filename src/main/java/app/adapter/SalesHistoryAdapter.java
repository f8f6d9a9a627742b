/*
 * Shows sales history order lines in a RecyclerView, one layout per row, and gives each view
 * holder the click listener. setSales replaces the list and refreshes every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.OrderLine;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesHistoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SalesHistoryAdapter extends RecyclerView.Adapter<SalesHistoryViewHolder> {

    private List<OrderLine> sales;
    private SalesHistoryViewHolder.SalesHistoryClickListener listener;

    public SalesHistoryAdapter(List<OrderLine> sales, SalesHistoryViewHolder.SalesHistoryClickListener listener) {
        this.sales = sales == null ? new ArrayList<>() : sales;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout resource id as the view type lets onCreateViewHolder inflate it
        // with no extra lookup.
        return R.layout.item_view_sales_history;
    }

    @Override
    public void onBindViewHolder(SalesHistoryViewHolder holder, int position) {
        holder.bind(sales.get(position));
    }

    @Override
    public SalesHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SalesHistoryViewHolder(view, listener);
    }

    public void setSales(List<OrderLine> ols) {
        // Null becomes an empty list, so passing null or an empty list both clear the history.
        this.sales = ols == null ? new ArrayList<>() : ols;
        notifyDataSetChanged();
    }
}
