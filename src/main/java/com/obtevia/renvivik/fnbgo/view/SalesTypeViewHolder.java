/*
 * Shows one sales-type Setting as a checkbox row labeled "Enable <key>", with its flow value
 * beneath. Tapping either the checkbox or the row toggles the setting's enabled flag and saves it.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Setting;
import app.data.store.SalesTypeDao;

import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.Locale;

public class SalesTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView typeTextView;
    private TextView followTextView;
    private CheckBox checkBox;
    private Setting salesType;

    public SalesTypeViewHolder(View itemView) {
        super(itemView);
        typeTextView = itemView.findViewById(R.id.custom_sales_type_textview);
        followTextView = itemView.findViewById(R.id.sales_type_to_follow_textview);
        checkBox = itemView.findViewById(R.id.custom_sales_type_checkbox);
        // Both the checkbox and the row route to the same onClick, so either one toggles the
        // setting.
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bind(Setting setting) {
        salesType = setting;
        typeTextView.setText(String.format(Locale.US, "Enable %s", setting.getKey()));
        followTextView.setText(String.format(Locale.US, "Flow to follow : %s", setting.getValue()));
        checkBox.setChecked(setting.getEnabled());
    }

    @Override
    public void onClick(View view) {
        // The checkbox is set from the stored flag rather than read from the widget, so the view
        // and the model end up equal. bind must have run first so that salesType is set.
        boolean checked = salesType.getEnabled();
        checkBox.setChecked(!checked);
        salesType.setEnabled(!checked);
        SalesTypeDao.save(salesType);
    }
}
