/*
 * Binds a list of Setting entries to rows inflated from item_view_custom_sales_types;
 * SalesTypeViewHolder does all the per-row drawing.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Setting;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustomSalesTypeAdapter extends RecyclerView.Adapter<SalesTypeViewHolder> {
	
	private List<Setting> salesTypes;
	
	public CustomSalesTypeAdapter(List<Setting> list) {
		this.salesTypes = list != null ? list : new ArrayList<>();
	}
	
	@Override
	public int getItemCount() {
		return salesTypes.size();
	}
	
	@Override
	public void onBindViewHolder(SalesTypeViewHolder holder, int position) {
		holder.bind(salesTypes.get(position));
	}
	
	@Override
	public SalesTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_custom_sales_types, parent, false);
		return new SalesTypeViewHolder(v);
	}
	
	/**
	 * Null becomes an empty list, any other list is kept by reference, and then every row is
	 * redrawn.
	 */
	public void setItems(List<Setting> items) {
		this.salesTypes = items != null ? items : new ArrayList<>();
		notifyDataSetChanged();
	}
}
