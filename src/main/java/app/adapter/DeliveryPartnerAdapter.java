/*
 * Feeds a RecyclerView one row per ExpressDeliveryPartner, all built from one layout. Each view
 * holder gets the same click listener, so a tap on any partner row is reported back to whoever
 * created the adapter. The list is set once in the constructor and has no setter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ExpressDeliveryPartner;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DeliveryPartnerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeliveryPartnerAdapter extends RecyclerView.Adapter<DeliveryPartnerViewHolder> {
    private List<ExpressDeliveryPartner> items;
    private DeliveryPartnerViewHolder.DeliveryPartnerClickListener listener;

    public DeliveryPartnerAdapter(List<ExpressDeliveryPartner> data, DeliveryPartnerViewHolder.DeliveryPartnerClickListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing. A
        // non-null list is kept by reference, not copied.
        this.items = data == null ? new ArrayList<>() : data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can pass viewType straight
        // to inflate.
        return R.layout.item_view_delivery_partner;
    }

    @Override
    public void onBindViewHolder(DeliveryPartnerViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public DeliveryPartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DeliveryPartnerViewHolder(view, listener);
    }
}
