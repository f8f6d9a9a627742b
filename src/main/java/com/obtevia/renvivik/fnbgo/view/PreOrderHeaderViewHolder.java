/*
 * Shows the given text as a pre-order section header.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.renvivik.fnbgo.premium.R;

public class PreOrderHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView headerView;

    public PreOrderHeaderViewHolder(View itemView) {
        super(itemView);

        headerView = (TextView) itemView.findViewById(R.id.header_pre_order);
    }

    public void bind(String header) {
        headerView.setText(header);
    }

}
