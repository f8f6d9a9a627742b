/*
 * Shows product categories in a two-row, sideways-scrolling grid and writes the user's choice into
 * an InformationViewModel shared by the whole activity. The optional id list given to newInstance
 * filters the categories the view model publishes and sets their order; without it every category
 * is shown. Each time the category list changes, the filtered list replaces the adapter's data and
 * its first entry becomes the selected category, so other screens watching the same view model
 * update without a click.
 */
package app.cart.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductCategoryAdapter;
import app.data.model.ProductCategoryPO;
import app.viewmodel.InformationViewModel;
import app.viewmodel.ViewModelFactory;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ProductCategoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryFragment extends Fragment {
    /**
     * Bundle key for the id filter; the framework restores arguments when it recreates the
     * fragment, so the filter survives that.
     */
    private static final String ARG_PRODUCT_CATEGORY_ID_LIST = "arg.productCategoryIdList";

    /**
     * The list the adapter currently shows. It is rebuilt on every emission, stays null until the
     * first one, and the click listener reads it to map a position back to a category.
     */
    private List<ProductCategoryPO> categories;
    private RecyclerView categoryRecyclerView;
    private ProductCategoryAdapter categoryAdapter;

    /**
     * A null list means no filter, so every category the view model publishes is shown.
     */
    public static ProductCategoryFragment newInstance(ArrayList<String> productCategoryIdList) {
        ProductCategoryFragment productCategoryFragment = new ProductCategoryFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PRODUCT_CATEGORY_ID_LIST, productCategoryIdList);
        productCategoryFragment.setArguments(args);

        return productCategoryFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_product_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewModelFactory factory = new ViewModelFactory(requireActivity().getApplication());
        // Scoped to the activity rather than the fragment, so sibling fragments get the same
        // instance and see the selection made here.
        final InformationViewModel viewModel = new ViewModelProvider(requireActivity(), factory).get(InformationViewModel.class);

        categoryRecyclerView = view.findViewById(R.id.product_category_recycler_view);
        // With span count 2 and horizontal orientation, the grid has two rows and its columns
        // scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryAdapter = new ProductCategoryAdapter(null, new ProductCategoryViewHolder.OnProductCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, int position) {
                // The position indexes the same list that was passed to setCategories, so the
                // field and the adapter must stay in step.
                viewModel.setSelectedCategory(categories.get(position));
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);

        viewModel.getCategories().observe(getViewLifecycleOwner(), new Observer<List<ProductCategoryPO>>() {
            @Override
            public void onChanged(List<ProductCategoryPO> productCategories) {
                // A fresh list on each emission keeps repeated updates from piling up duplicates.
                categories = new ArrayList<>();

                List<String> productCategoryIdList = getArguments().getStringArrayList(ARG_PRODUCT_CATEGORY_ID_LIST);
                if (productCategoryIdList == null) {
                    // With no filter, the view model's own list is shown as it is, with no copy
                    // made.
                    categories = productCategories;
                } else {
                    // The outer loop runs over the ids, so the caller's order wins. For example,
                    // ids [B, A] against categories [A, B, C] give [B, A]. An id with no match is
                    // skipped, and an id listed twice adds its category twice.
                    for (String productCategoryId : productCategoryIdList) {
                        for (ProductCategoryPO productCategory : productCategories) {
                            if (productCategoryId.equals(productCategory.getCategoryId())) {
                                categories.add(productCategory);
                            }
                        }
                    }
                }

                categoryAdapter.setCategories(categories);
                if (!categories.isEmpty()) {
                    // Selecting the first entry gives the item grid something to show. An empty
                    // result keeps whatever selection was made before.
                    viewModel.setSelectedCategory(categories.get(0));
                }
            }
        });
    }
}
