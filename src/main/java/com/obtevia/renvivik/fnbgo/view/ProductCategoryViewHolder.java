/*
 * Shows one product category tile and reports clicks with the position given at bind time. The
 * global ordering settings decide whether the image area is shown. A hex color from the category
 * tints the indicator strip.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.data.model.ProductCategoryPO;
import app.prefs.OrderingConfig;

/**
 * Item ViewHolder for a product category.
 */

public class ProductCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View indicatorView;
    private TextView nameView;
    private FrameLayout contentFrame;
    private ImageView imageView;
    /**
     * This is the position passed to bind, not one read at click time, so it is only as current as
     * the last bind.
     */
    private int position;
    private OnProductCategoryClickListener listener;
    private OrderingConfig settings;

    public interface OnProductCategoryClickListener {
        void onCategoryClick(View v, int position);
    }

    public ProductCategoryViewHolder(View itemView, OnProductCategoryClickListener listener) {
        super(itemView);
        this.listener = listener;

        this.settings = OrderingConfig.getInstance();
        this.nameView = itemView.findViewById(R.id.product_category_text_view);
        this.indicatorView = itemView.findViewById(R.id.category_indicator_view);
        this.imageView = itemView.findViewById(R.id.product_category_image_view);
        this.contentFrame = itemView.findViewById(R.id.product_category_content_frame);
        itemView.setOnClickListener(this);
    }

    public void bind(ProductCategoryPO category, int position) {
        this.position = position;

        nameView.setText(category.getCategoryName());

        String hexColor = category.getCategoryHexColor();
        // A null or empty color skips tinting, so the indicator keeps its current background.
        // Otherwise parseColor takes a form such as "#RRGGBB".
        if (hexColor != null && !hexColor.equals("")) {
            int color = Color.parseColor(hexColor);
            indicatorView.setBackgroundColor(color);
        }
        // With images on, the name uses the primary text color and the image frame is visible.
        // With images off, the frame is hidden and the inverse text color is used.
        if (settings.isShowProductImage()) {
            Glide.with(getContext()).load(category.getCategoryImageUrl()).centerCrop().into(imageView);
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));

            contentFrame.setVisibility(View.VISIBLE);
        } else {
            // Loading an empty string into the view replaces Glide's earlier request on it, so an
            // image from a previous bind is not kept.
            Glide.with(getContext()).load("").into(imageView);
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimaryInverse));

            contentFrame.setVisibility(View.GONE);
        }

    }

    public Context getContext() {
        return this.itemView.getContext();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            this.listener.onCategoryClick(v, this.position);
        }
    }
}
