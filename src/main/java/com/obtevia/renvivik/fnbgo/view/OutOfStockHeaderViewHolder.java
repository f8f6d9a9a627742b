/*
 * Shows a section header whose text is the item name of the given out-of-stock entry.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.data.model.OutOfStockItemPO;

public class OutOfStockHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView headerView;

    public OutOfStockHeaderViewHolder(View itemView) {
        super(itemView);

        headerView = (TextView) itemView.findViewById(R.id.header_out_of_stock);
    }

    public void bind(OutOfStockItemPO outOfStockItem) {
        headerView.setText(outOfStockItem.getItemName());
    }

}
