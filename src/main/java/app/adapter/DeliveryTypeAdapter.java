/*
 * Shows ModifierGroup entries as delivery-type rows in a RecyclerView, using one layout for all of
 * them. Every view holder is handed the same click listener, so a tap goes back to the adapter's
 * creator. Items are fixed at construction.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ModifierGroup;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DeliveryTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTypeAdapter extends RecyclerView.Adapter<DeliveryTypeViewHolder> {
    private List<ModifierGroup> items;
    private DeliveryTypeViewHolder.DeliveryTypeClickListener listener;

    public DeliveryTypeAdapter(List<ModifierGroup> data, DeliveryTypeViewHolder.DeliveryTypeClickListener listener) {
        // Null becomes an empty list, so the adapter shows no rows rather than failing in
        // getItemCount. Otherwise the caller's list object is used as is.
        this.items = data == null ? new ArrayList<>() : data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id as the view type lets onCreateViewHolder inflate viewType
        // directly.
        return R.layout.item_view_delivery_type;
    }

    @Override
    public void onBindViewHolder(DeliveryTypeViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public DeliveryTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DeliveryTypeViewHolder(view, listener);
    }
}
