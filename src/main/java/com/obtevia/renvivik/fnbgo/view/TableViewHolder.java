/*
 * Shows one table's code and an indicator area in a grid of tables, and forwards taps to the
 * hosting screen. bind stores the TableInfo with the zone name given by the caller, sets the code
 * text, and shows the indicator container only while the table is visible. onClick sends the zone
 * and table code to the view's Context when that Context implements TableClickListener; otherwise
 * the tap is ignored.
 */
package com.obtevia.renvivik.fnbgo.view;

import ak.sh.ay.oblique.ObliqueView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.data.model.TableInfo;

public class TableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView tableNameView;
    private LinearLayout indicatorContainer;
    /**
     * The zone comes from bind's caller rather than from TableInfo, and is used only when
     * reporting a tap.
     */
    private String zoneName;

    private TableInfo table;

    public TableViewHolder(View itemView) {
        super(itemView);

        this.tableNameView = itemView.findViewById(R.id.table_text_view);
        ObliqueView ov = itemView.findViewById(R.id.status_indicator_view);
        this.indicatorContainer = itemView.findViewById(R.id.table_indicator_container);
        itemView.setOnClickListener(this);
    }

    public void bind(TableInfo tableId, String zoneName) {
        this.table = tableId;
        this.zoneName = zoneName;
        this.tableNameView.setText(this.table.getTableCode());
        if (this.table.isVisible()) {
            this.indicatorContainer.setVisibility(View.VISIBLE);
        } else if (!this.table.isVisible()) {
            this.indicatorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (this.table.getTableCode()) {

        }

        // The listener is found through the view's Context, so only a hosting screen that
        // implements the interface receives the action.
        if (v.getContext() instanceof TableClickListener) {
            ((TableClickListener)v.getContext()).onTableAction(v, this.zoneName, this.table.getTableCode());
        }
    }

    public interface TableClickListener {
        void onTableAction(View view, String zoneName, String tableCode);
    }
}
