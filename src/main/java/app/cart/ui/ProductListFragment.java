/*
 * Shows one department page of the ordering menu: a category list and an item list as child
 * fragments, plus a heading text. The location, area, table and page index come from the fragment
 * arguments. The page index picks which department's category ids are passed to the category
 * fragment. Every page uses one InformationViewModel scoped to the activity, so the selected
 * category, search keyword and selected item all come from one source and either update the
 * heading or open the item screen.
 */
package app.cart.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obtevia.renvivik.fnbgo.activity.ProductItemActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.data.model.ProductCategoryPO;
import app.data.model.ProductDepartmentPO;
import app.data.model.ProductPO;
import app.viewmodel.InformationViewModel;
import app.viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends Fragment {

    /**
     * Index into the department list from the view model; it must be below that list's size once
     * the list is non-empty, or get() throws.
     */
    private int fragmentPosition;
    private String locationId;
    private String areaName;
    private String tableName;
    private TextView categoryText;
    /**
     * Kept from onAttach so the selection observer can start the item activity.
     */
    private Context context;

    private void setCategoryText(String text) {
        categoryText.setText(text);
    }

    /**
     * replace() swaps out any earlier category fragment, so each groups update leaves exactly one
     * category list in the container.
     */
    private void showCategoryFragment(ProductCategoryFragment f) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.order_category_fragment, f, "order_category_fragment");
        transaction.commit();
    }

    private void showItemFragment(ProductItemFragment f) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.order_item_fragment, f, "order_item_fragment");
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are required; without them the fragment throws instead of showing a page with
        // no location or position.
        Bundle params = getArguments();
        if (params != null) {
            categoryText = view.findViewById(R.id.product_category_text);
            locationId = params.getString("locationId");
            areaName = params.getString("areaName");
            tableName = params.getString("tableName");
            fragmentPosition = params.getInt("fragmentPosition");
        } else {
            throw new IllegalArgumentException("'args' should not be null");
        }
        ViewModelFactory factory = new ViewModelFactory(requireActivity().getApplication());
        // Scoped to the activity rather than to this fragment, so every department page gets the
        // same instance and sees the same selections.
        InformationViewModel viewModelGroups = new ViewModelProvider(requireActivity(), factory).get(InformationViewModel.class);
        viewModelGroups.getGroups().observe(getViewLifecycleOwner(), new Observer<List<ProductDepartmentPO>>() {
            @Override
            public void onChanged(List<ProductDepartmentPO> groups) {
                if (groups != null) {
                    // An empty groups list passes null ids to the category fragment. With 3
                    // departments and position 1, the ids of the second department are copied into
                    // a new list.
                    ArrayList<String> ids = groups.size() > 0 ? new ArrayList<>(groups.get(fragmentPosition).getProductCategoryIds()) : null;
                    ProductCategoryFragment f = ProductCategoryFragment.newInstance(ids);
                    showCategoryFragment(f);
                }
            }
        });
        viewModelGroups.getSelectedCategory().observe(getViewLifecycleOwner(), new Observer<ProductCategoryPO>() {
            @Override
            public void onChanged(ProductCategoryPO category) {
                // The selected category and the search keyword both write the heading, so
                // whichever changed last is shown.
                setCategoryText(category.getCategoryName());
            }
        });
        viewModelGroups.getStatusMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String keyword) {
                // The keyword is trimmed and quoted; for example, " tea " is shown as Search
                // Result: "tea".
                setCategoryText("Search Result: \"" + keyword.trim() + "\"");
            }
        });
        viewModelGroups.getSelectedItem().observe(getViewLifecycleOwner(), new Observer<ProductPO>() {
            @Override
            public void onChanged(ProductPO item) {
                // Every department page observes the shared selection; only the page on screen
                // (the resumed one) opens the item, so one tap opens one item screen.
                if (item != null && isResumed()) {
                    ProductItemActivity.start2(context, locationId, areaName, tableName, item.getItemId());
                }
            }
        });
        // The item fragment is added once each time the view is created, independent of the groups
        // data.
        ProductItemFragment f = ProductItemFragment.newInstance();
        showItemFragment(f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
