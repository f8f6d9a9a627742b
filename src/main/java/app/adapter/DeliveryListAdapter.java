/*
 * Binds a list of OrderLine entries to rows drawn by DeliverySalesViewHolder, using a single
 * layout for every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.OrderLine;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.DeliverySalesViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeliveryListAdapter extends RecyclerView.Adapter<DeliverySalesViewHolder> {
	
	private List<OrderLine> deliveries;
	
	public DeliveryListAdapter(List<OrderLine> list) {
		this.deliveries = list != null ? list : new ArrayList<>();
	}
	
	@Override
	public int getItemCount() {
		return deliveries.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The layout resource id doubles as the view type, so onCreateViewHolder inflates viewType
		// directly; with only one id there is one view type, and any holder can be reused for any
		// row.
		return R.layout.item_view_delivery_list;
	}
	
	@Override
	public void onBindViewHolder(DeliverySalesViewHolder holder, int position) {
		holder.bind(deliveries.get(position));
	}
	
	@Override
	public DeliverySalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new DeliverySalesViewHolder(v);
	}
	
	/**
	 * Null becomes an empty list, then all rows are redrawn.
	 */
	public void setItems(List<OrderLine> items) {
		this.deliveries = items != null ? items : new ArrayList<>();
		notifyDataSetChanged();
	}
}
