/*
 * Shows order lines in a RecyclerView using one row layout. A setting decides whether an extra
 * entry for a new sale follows them.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.OrderLine;
import app.prefs.OrderingConfig;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SaleListAdapter extends RecyclerView.Adapter<SalesViewHolder> {

    private List<OrderLine> sales;
    private SalesViewHolder.OnSaleClickListener listener;

    public SaleListAdapter(List<OrderLine> sales, SalesViewHolder.OnSaleClickListener listener) {
        this.sales = sales == null ? new ArrayList<>() : sales;
        // Unless the ordering setting hides it, an order line built with 0 is appended at the end.
        // When a list was passed in, this adds to that same list, so the caller's list grows by
        // one.
        if (!OrderingConfig.getInstance().isHideNewSaleIfPendingOrderAvailable()) {
            // add new sale
            this.sales.add(new OrderLine(0L));
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is used as the view type and inflated directly.
        return R.layout.item_view_sale_list;
    }

    @Override
    public void onBindViewHolder(SalesViewHolder holder, int position) {
        holder.bind(sales.get(position));
    }

    @Override
    public SalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SalesViewHolder(v, listener);
    }
}
