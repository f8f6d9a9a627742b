/*
 * Shows the products of the selected category in a three-column vertical grid, sharing the
 * activity-scoped InformationViewModel with the category list. When a category is selected, the
 * grid is filled with that category's products. When a status message is emitted, a search runs
 * and its results replace them instead. A click reports the product back as the selected item.
 * Whichever of the two observers fires last decides what the grid shows.
 */
package app.cart.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductItemAdapter;
import app.data.model.ProductCategoryPO;
import app.data.model.ProductPO;
import app.viewmodel.InformationViewModel;
import app.viewmodel.ViewModelFactory;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ProductItemViewHolder2;

import java.util.List;

public class ProductItemFragment extends Fragment {
    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public ProductItemFragment() {
        // Required empty public constructor
    }

    public static ProductItemFragment newInstance() {
        ProductItemFragment fragment = new ProductItemFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_product_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewModelFactory factory = new ViewModelFactory(requireActivity().getApplication());
        // Activity scope is what lets a category chosen in the sibling fragment reach this screen.
        final InformationViewModel viewModel = new ViewModelProvider(requireActivity(), factory).get(InformationViewModel.class);

        RecyclerView itemRecyclerView = view.findViewById(R.id.product_item_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        itemRecyclerView.setLayoutManager(gridLayoutManager);

        // Declared final so the anonymous observers below can capture it.
        final ProductItemAdapter itemAdapter = new ProductItemAdapter(null, new ProductItemViewHolder2.OnProductItemClickListener() {
            @Override
            public void onItemClick(ProductPO item) {
                viewModel.setSelectedItem(item);
            }
        });
        itemRecyclerView.setAdapter(itemAdapter);

        viewModel.getSelectedCategory().observe(getViewLifecycleOwner(), new Observer<ProductCategoryPO>() {
            @Override
            public void onChanged(ProductCategoryPO productCategory) {
                // The category's products go straight to the adapter. This relies on the emitted
                // category being non-null.
                itemAdapter.setProducts(productCategory.getProducts());
            }
        });

        viewModel.getStatusMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String keyword) {
                // The emitted string goes in as the first search argument and the view model's
                // current keyword as the second. Calling size() on the result relies on
                // searchItems returning a list, never null.
                List<ProductPO> foundItems = viewModel.searchItems(keyword, viewModel.getCurrentKeyword());
                // An empty result clears the grid by passing null and shows a toast, rather than
                // keeping the previous products.
                if (foundItems.size() == 0) {
                    itemAdapter.setProducts(null);
                    Toast.makeText(getActivity(), "No results found, please try again", Toast.LENGTH_SHORT).show();
                } else {
                    itemAdapter.setProducts(foundItems);
                }
            }
        });
    }

}
