/*
 * Shows product categories in a RecyclerView and passes each category and its position to the view
 * holder, which also gets the click listener. setCategories replaces the whole list and rebinds
 * every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ProductCategoryPO;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ProductCategoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends RecyclerView.Adapter<ProductCategoryViewHolder> {

    private List<ProductCategoryPO> categories;
    private ProductCategoryViewHolder.OnProductCategoryClickListener listener;

    public ProductCategoryAdapter(List<ProductCategoryPO> categories, ProductCategoryViewHolder.OnProductCategoryClickListener listener) {
        this.categories = categories == null ? new ArrayList<>() : categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The single layout's resource id serves as the view type, and onCreateViewHolder inflates
        // it directly.
        return R.layout.item_view_product_category;
    }

    @Override
    public void onBindViewHolder(ProductCategoryViewHolder holder, int position) {
        holder.bind(categories.get(position), position);
    }

    @Override
    public ProductCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ProductCategoryViewHolder(view, listener);
    }

    public void setCategories(List<ProductCategoryPO> categories) {
        // A null argument empties the list instead of leaving it null, so the list field is never
        // null.
        this.categories = categories == null ? new ArrayList<>() : categories;
        notifyDataSetChanged();
    }
}
