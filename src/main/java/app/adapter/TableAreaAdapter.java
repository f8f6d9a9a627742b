/*
 * Shows table areas, one ProductGroup per row, with the group's type code as the heading and its
 * entries as a nested three-column grid of tables. Each bind builds a new TableItemAdapter for the
 * area and passes the area name down, so every table cell gets its area.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ProductGroup;
import app.data.model.TableInfo;
import com.obtevia.renvivik.fnbgo.premium.R;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class TableAreaAdapter extends RecyclerView.Adapter<TableAreaAdapter.TableAreaViewHolder> {
	
	private List<ProductGroup> areas;
	
	public TableAreaAdapter(List<ProductGroup> list) {
		this.areas = list != null ? list : new ArrayList<>();
	}
	
	@Override
	public int getItemCount() {
		return areas.size();
	}
	
	@Override
	public void onBindViewHolder(TableAreaViewHolder holder, int position) {
		holder.bind(areas.get(position));
	}
	
	@Override
	public TableAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table_area_name, parent, false);
		return new TableAreaViewHolder(v);
	}
	
	public void setItems(List<ProductGroup> list) {
		this.areas = list != null ? list : new ArrayList<>();
		notifyDataSetChanged();
	}
	
	static class TableAreaViewHolder extends RecyclerView.ViewHolder {
		
		private TextView areaNameText;
		private RecyclerView tablesRecycler;
		
		private TableAreaViewHolder(View itemView) {
			super(itemView);
			areaNameText = itemView.findViewById(R.id.table_area_name);
			tablesRecycler = itemView.findViewById(R.id.table_recycler_view);
		}
		
		public void bind(ProductGroup group) {
			// A new layout manager and adapter are set on every bind, so a recycled row drops the
			// previous area's tables; for example, seven tables fill rows of 3, 3 and 1.
			String areaName = group.getTypeCode();
			areaNameText.setText(areaName);
			RealmList<TableInfo> tables = group.getEntries();
			TableItemAdapter adapter = new TableItemAdapter(tables, areaName);
			tablesRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, RecyclerView.VERTICAL, false));
			tablesRecycler.setAdapter(adapter);
		}
	}
	
}
