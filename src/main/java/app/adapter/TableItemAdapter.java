/*
 * Binds one area's TableInfo list to grid cells drawn by TableViewHolder, handing each cell the
 * area name as well.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.TableInfo;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.TableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TableItemAdapter extends RecyclerView.Adapter<TableViewHolder> {
	
	private List<TableInfo> items;
	private String areaName;
	
	public TableItemAdapter(List<TableInfo> list, String areaName) {
		this.items = list != null ? list : new ArrayList<>();
		// A null area name becomes an empty string, so holders always receive a non-null name.
		this.areaName = areaName != null ? areaName : "";
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The layout id is also the view type, which onCreateViewHolder inflates directly.
		return R.layout.item_view_table;
	}
	
	@Override
	public void onBindViewHolder(TableViewHolder holder, int position) {
		holder.bind(items.get(position), areaName);
	}
	
	@Override
	public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new TableViewHolder(v);
	}
	
}
