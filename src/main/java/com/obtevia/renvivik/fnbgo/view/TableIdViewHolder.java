/*
 * Shows one table choice as "zone: table" text and reports a tap on it through
 * TableIdClickListener. bind stores the TableOption so that onClick can send its table name. The
 * zone shown in the label is not passed on; for example, a row reading "Patio: T5" reports only
 * "T5".
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.order.dialog.TableSelectionDialog.TableOption;

public class TableIdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView tableIdView;
    private TableIdClickListener listener;
    private TableOption table;

    public TableIdViewHolder(View itemView, TableIdClickListener listener) {
        super(itemView);

        this.listener = listener;

        this.tableIdView = itemView.findViewById(R.id.table_id_textview);

        itemView.setOnClickListener(this);
    }

    public void bind(TableOption table) {
        this.table = table;
        this.tableIdView.setText(this.table.getZoneName() + ": " + this.table.getTableName());
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap does nothing.
        if (listener != null) {
            listener.onTableSelected(v, this.table.getTableName());
        }
    }

    public interface TableIdClickListener {
        void onTableSelected(View view, String tableId);
    }
}
