/*
 * Shows products in a RecyclerView, binding each product with its position and handing the click
 * listener to every view holder it creates. setProducts swaps the backing list and rebinds all
 * rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ProductPO;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ProductItemViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class ProductItemAdapter extends RecyclerView.Adapter<ProductItemViewHolder2> {

    private List<ProductPO> products;
    private ProductItemViewHolder2.OnProductItemClickListener listener;

    public ProductItemAdapter(List<ProductPO> products, ProductItemViewHolder2.OnProductItemClickListener listener) {
        this.products = products == null ? new ArrayList<>() : products;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout. Its resource id is returned as the view type and inflated in
        // onCreateViewHolder.
        return R.layout.item_view_product_item;
    }

    @Override
    public void onBindViewHolder(ProductItemViewHolder2 holder, int position) {
        holder.bind(products.get(position), position);
    }

    @Override
    public ProductItemViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ProductItemViewHolder2(view, listener);
    }

    public void setProducts(List<ProductPO> products) {
        // The list is kept by reference, not copied, and a null argument yields an empty list.
        this.products = products == null ? new ArrayList<>() : products;
        notifyDataSetChanged();
    }
}
