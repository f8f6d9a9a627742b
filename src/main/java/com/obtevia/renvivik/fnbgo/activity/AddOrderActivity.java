/*
 * Shows a table's product departments as swipeable tabs and lets the user search within the
 * current tab. onCreate reads the outlet id from OrderingConfig and the area and table names from
 * the intent, then registers four observers on InformationViewModel before calling loadCategories.
 * An empty category list triggers a product fetch, and any other list triggers loadGroups. The
 * groups result builds the TablePagerAdapter and tab strip. Error messages show a retry view that
 * fetches again, and an unauthorized signal is passed to handleUnauthorized.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import app.adapter.TablePagerAdapter;
import app.api.ErrorInfo;
import app.common.util.KeyboardUtils;
import app.data.model.ProductCategoryPO;
import app.data.model.ProductDepartmentPO;
import app.prefs.OrderingConfig;
import app.viewmodel.InformationViewModel;
import app.viewmodel.ViewModelFactory;

import java.util.List;

public class AddOrderActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener {
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private Button dismissButton;
    private ProgressBar loaderView;
    private ErrorRetryView errorRetryView;
    private InformationViewModel viewModel;
    private TablePagerAdapter pagerAdapter;
    private String areaName;
    private String tableName;
    private Menu optionsMenu;
    protected SearchView searchView;
    private String outletId;

    /**
     * The extra keys must match the ones onCreate reads, or areaName and tableName stay null.
     */
    public static void start(Context context, String areaName, String tableName) {
        Intent starter = new Intent(context, AddOrderActivity.class);
        starter.putExtra("area_name_extra", areaName);
        starter.putExtra("table_name_extra", tableName);
        context.startActivity(starter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // optionsMenu is null until onCreateOptionsMenu runs, so the search action is collapsed
        // only once the menu exists.
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.action_search);
            item.collapseActionView();
        }
        performSearch(query.trim());
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the default behaviour, so searching happens only on submit and
        // not on each keystroke.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dismiss_menu) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        OrderingConfig config = OrderingConfig.getInstance();
        // If the config has no location id, outletId stays null, and that null is passed to
        // fetchProducts and the pager adapter.
        if (config.getLocationId() != null) {
            outletId = config.getLocationId();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            areaName = extras.getString("area_name_extra");
            tableName = extras.getString("table_name_extra");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The table name is appended only when present, so table "T5" gives the title followed
            // by " [T5]".
            if (TextUtils.isEmpty(tableName)) {
                getSupportActionBar().setTitle(getString(R.string.action_bar_title_product_add_order));
            } else {
                getSupportActionBar().setTitle(getString(R.string.action_bar_title_product_add_order) + " [" + tableName + "]");
            }
        }
        viewPager = findViewById(R.id.product_department_view_pager);
        tabLayout = findViewById(R.id.product_department_tab_layout);
        dismissButton = findViewById(R.id.btn_dismiss_menu);
        dismissButton.setOnClickListener(this);
        loaderView = findViewById(R.id.loader_view);
        errorRetryView = findViewById(R.id.error_retry_view);
        // The loader, error view and tabs start hidden and are shown only by the observers below.
        loaderView.setVisibility(View.GONE);
        errorRetryView.hide();
        tabLayout.setVisibility(View.GONE);

        viewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication()))
                .get(InformationViewModel.class);
        viewModel.getCategories().observe(this, new Observer<List<ProductCategoryPO>>() {
            @Override
            public void onChanged(List<ProductCategoryPO> productCategoryPOs) {
                // An empty list shows the loader and asks for products with the session's access
                // token; any other list asks the view model to build the department groups.
                if (productCategoryPOs.size() == 0) {
                    loaderView.setVisibility(View.VISIBLE);
                    viewModel.fetchProducts(getSession().getAccessToken(), outletId);
                } else {
                    viewModel.loadGroups();
                }
            }
        });

        viewModel.getGroups().observe(this, new Observer<List<ProductDepartmentPO>>() {
            @Override
            public void onChanged(List<ProductDepartmentPO> departmentPOs) {
                // A null list is ignored; otherwise each emission replaces the adapter with a new
                // one for the same outlet, area and table.
                if (departmentPOs != null) {
                    pagerAdapter = new TablePagerAdapter(getSupportFragmentManager(), 1, outletId, areaName, tableName);
                    viewPager.setAdapter(pagerAdapter);
                    pagerAdapter.setAreas(departmentPOs);
                    // The tabs are attached after setAreas so they are built from the filled
                    // adapter, and they stay hidden when there are no departments.
                    tabLayout.setViewPager(viewPager);
                    tabLayout.setVisibility(departmentPOs.size() <= 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        viewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Every emission ends loading, and a null message clears the error view instead of
                // showing it.
                loaderView.setVisibility(View.GONE);
                if (s == null) {
                    errorRetryView.hide();
                } else {
                    errorRetryView.setErrorDescription(s);
                    errorRetryView.setRetryText(getString(R.string.information_get_product));
                    // The retry listener is set again on each error: it shows the loader, hides
                    // the error and repeats the product fetch.
                    errorRetryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loaderView.setVisibility(View.VISIBLE);
                            errorRetryView.hide();
                            viewModel.fetchProducts(getSession().getAccessToken(), outletId);
                        }
                    });
                    errorRetryView.show();
                    // bringToFront keeps the error view drawn above the pager.
                    errorRetryView.bringToFront();
                }
            }
        });
        // An expired session ends the loading state and offers to log in again.
        viewModel.getUnauthorized().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean unauthorized) {
                // The Boolean value is not checked, so any emission, even false, ends loading and
                // starts the unauthorized handling.
                loaderView.setVisibility(View.GONE);
                handleUnauthorized(new ErrorInfo(ErrorInfo.ErrorType.UNAUTHORIZED, null));
            }
        });
        // Loading starts only after all observers are registered, so the first results reach them.
        viewModel.loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so onQueryTextSubmit can collapse the search item later.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.activity_order_search, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        // The search item's action view is the SearchView, and this activity receives its text
        // events.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Search Item");
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_search) {
            // The search item is consumed here because its action view handles expanding.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A blank or whitespace-only query shows a toast. Before the groups have loaded there is no
     * adapter, so the search is silently skipped. Otherwise the title of the visible tab and the
     * query are given to the view model.
     */
    protected void performSearch(String query) {
        KeyboardUtils.hideKeyboard(this);
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            Toast.makeText(this, "keyword too short", Toast.LENGTH_SHORT).show();
        } else if (pagerAdapter != null) {
            viewModel.setCurrentKeyword(pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString());
            viewModel.setStatusMessage(query);
        }
    }

}
