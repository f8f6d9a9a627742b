/*
 * Shows a mixed list of out-of-stock entries in which some items are section headers and the rest
 * are products. getItemViewType reads each item's ItemType to pick the header or item type.
 * onCreateViewHolder builds the matching view holder and layout for that type. onBindViewHolder
 * casts the holder back using the same test, so all three methods must agree. Only product rows
 * receive the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.OutOfStockItemPO;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.OutOfStockHeaderViewHolder;
import com.obtevia.renvivik.fnbgo.view.ProductItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OutOfStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are plain distinct ids. They only need to differ from each other.
     */
    private static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;

    private Context context;
    private List<OutOfStockItemPO> items;
    private ProductItemViewHolder.ProductItemListener listener;

    public OutOfStockAdapter(Context context, List<OutOfStockItemPO> items, ProductItemViewHolder.ProductItemListener listener) {
        // A null list becomes an empty one, so no rows show. A non-null list is used without
        // copying.
        this.items = items == null ? new ArrayList<>() : items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only HEADER maps to TYPE_HEADER. Any other ItemType is shown as a product row.
        if (items.get(position).getItemType() == OutOfStockItemPO.ItemType.HEADER) return TYPE_HEADER;
        else return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because onCreateViewHolder creates an OutOfStockHeaderViewHolder for
        // exactly this type. Both branches bind the same OutOfStockItemPO object.
        if (getItemViewType(position) == TYPE_HEADER) ((OutOfStockHeaderViewHolder) holder).bind(items.get(position));
        else ((ProductItemViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Inflation uses the Context given at construction, not the parent's context.
            View view = LayoutInflater.from(context).inflate(R.layout.item_view_out_of_stock_header, parent, false);
            return new OutOfStockHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_view_out_of_stock, parent, false);
            return new ProductItemViewHolder(view, listener);
        }
    }

    public void setItems(List<OutOfStockItemPO> items) {
        this.items = items == null ? new ArrayList<>() : items;
        // The list reference is replaced, so every row is rebound.
        notifyDataSetChanged();
    }
}
