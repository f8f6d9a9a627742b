/*
 * Binds TableSelectionDialog.TableOption entries to rows drawn by TableIdViewHolder. The listener
 * given to the constructor is handed to each holder as it is created; the adapter itself handles
 * no clicks.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.order.dialog.TableSelectionDialog.TableOption;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.TableIdViewHolder;
import com.obtevia.renvivik.fnbgo.view.TableIdViewHolder.TableIdClickListener;

import java.util.ArrayList;
import java.util.List;

public class TableListAdapter extends RecyclerView.Adapter<TableIdViewHolder> {
	
	private List<TableOption> items;
	private TableIdClickListener listener;
	
	public TableListAdapter(List<TableOption> list, TableIdClickListener listener) {
		this.items = list != null ? list : new ArrayList<>();
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// A single layout id is used as the view type and inflated directly in onCreateViewHolder.
		return R.layout.item_view_table_list;
	}
	
	@Override
	public void onBindViewHolder(TableIdViewHolder holder, int position) {
		holder.bind(items.get(position));
	}
	
	@Override
	public TableIdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new TableIdViewHolder(v, listener);
	}
	
}
