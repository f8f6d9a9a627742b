/*
 * Shows one product tile and hands the bound product to the listener on click. The settings choose
 * whether the item name or the item code is shown, and whether the image frame appears. The
 * product's hex color tints the indicator strip.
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

import app.data.model.ProductPO;
import app.prefs.OrderingConfig;

/**
 * Item ViewHolder for a product item.
 */

public class ProductItemViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View indicatorView;
    private TextView textView;
    private FrameLayout contentFrame;
    private ImageView imageView;
    private OnProductItemClickListener listener;
    private OrderingConfig settings;
    private ProductPO item;

    public interface OnProductItemClickListener {
        void onItemClick(ProductPO product);
    }

    public ProductItemViewHolder2(View itemView, OnProductItemClickListener listener) {
        super(itemView);
        this.listener = listener;

        this.settings = OrderingConfig.getInstance();
        this.textView = itemView.findViewById(R.id.product_item_text_view);
        this.indicatorView = itemView.findViewById(R.id.item_indicator_view);
        this.imageView = itemView.findViewById(R.id.product_item_image_view);
        contentFrame = itemView.findViewById(R.id.product_item_content_frame);

        itemView.setOnClickListener(this);
    }

    public void bind(ProductPO product, int position) {
        this.item = product;

        // Only these two exact setting values set the text; any other value leaves the text
        // unchanged.
        if (settings.getProductItemDisplayName().equals("Item Name")) {
            textView.setText(product.getItemName());
        } else if(settings.getProductItemDisplayName().equals("Item Code")){
            textView.setText(product.getItemCode());
        }

        String hexColor = product.getItemHexColor();
        // A null or empty color skips tinting, keeping the current background. Otherwise
        // parseColor expects a form such as "#RRGGBB".
        if (hexColor != null && !hexColor.equals("")) {
            int color = Color.parseColor(hexColor);
            indicatorView.setBackgroundColor(color);
        }

        // With images on, the frame is shown before the load. The other branch clears the image
        // first and hides the frame last. Either way the frame's visibility, image and text color
        // end up matching the setting.
        if (settings.isShowProductImage()) {
            contentFrame.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(product.getImageUrl()).centerCrop().into(imageView);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
        } else {
            // Loading an empty string replaces Glide's earlier request on this view, so an image
            // from a previous bind does not remain.
            Glide.with(getContext()).load("").into(imageView);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimaryInverse));
            contentFrame.setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return this.itemView.getContext();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            this.listener.onItemClick(item);
        }
    }
}
