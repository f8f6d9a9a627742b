/*
 * Shows the location's tables, grouped, and marks those that currently have open dine-in sales,
 * for either plain dine-in or one custom sub sales type. onResume calls showTables, which loads
 * the table groups from TableDao. If there are none, it shows a setup empty state. Otherwise it
 * shows the groups and starts a one-minute timer. Each tick and each pull-to-refresh runs
 * loadTables. loadTables fetches open dine-in sales, resets every table's visibility flag, then
 * sets it for each table whose code equals a kept sale's order number, and hands the same list
 * back to the adapter. The tables field is shared by both paths. onPause and onDestroy dispose the
 * timer and the fetch in flight.
 */
package app.cart.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.adapter.TableAreaAdapter;
import app.api.SalesRequests;
import app.data.model.ProductGroup;
import app.data.model.TableInfo;
import app.data.store.TableDao;
import app.model.Sale;
import app.prefs.OrderingConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DineInFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DineInFragment extends SessionFragment {
    /**
     * Custom sub sales type from the arguments, or null for plain dine-in. loadTables keeps only
     * sales whose sub sales type matches it.
     */
    private String salesType;

    /**
     * Ordering config singleton, assigned in onViewCreated. Both showTables and loadTables read
     * the location id from it.
     */
    private OrderingConfig session5;
    /**
     * Handle of the sync timer. showTables checks it so only one timer runs at a time.
     */
    private io.reactivex.disposables.Disposable dineInSyncDisposable;
    /**
     * Handle of the current sales fetch, replaced on each subscribe.
     */
    private io.reactivex.disposables.Disposable dineInOrderLoadDisposable;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout errorContainer;
    private ImageView errorImage;
    private TextView errorMessageText;
    private TextView tooltipText;

    private TableAreaAdapter tableAdapter;
    /**
     * Table groups loaded by showTables. loadTables sets visibility flags on the entries of this
     * same list, and the list is null until the first showTables.
     */
    private List<ProductGroup> tables;
    private RecyclerView tableAreaRecyclerView;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private void disposeSync() {
        if (dineInSyncDisposable != null && !dineInSyncDisposable.isDisposed()) {
            dineInSyncDisposable.dispose();
        }
    }

    private void disposeFetch() {
        if (dineInOrderLoadDisposable != null && !dineInOrderLoadDisposable.isDisposed()) {
            dineInOrderLoadDisposable.dispose();
        }
    }

    public DineInFragment() {
        // Required empty public constructor
    }

    public static DineInFragment newInstance() {
        return new DineInFragment();
    }

    /**
     * Uses the same "customSalesType" key that onCreate reads.
     */
    public static DineInFragment newInstanceForType(String customSalesType) {
        DineInFragment fragment = new DineInFragment();
        Bundle args = new Bundle();
        args.putString("customSalesType", customSalesType);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadTables() {
        // Cancels the previous fetch so an older response cannot overwrite newer marks.
        disposeFetch();

        // Requests up to 1000 open dine-in sales for the configured location.
        SalesRequests.getSalesList(
                getSession().getAccessToken(),
                session5.getLocationId(),
                null,
                "dine in",
                "open",
                1000,
                "XILNEXFNBGO"
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.SingleObserver<List<Sale>>() {
                    @Override
                    public void onSuccess(List<Sale> sale) {
                        // Stops the refresh spinner whether or not any tables exist.
                        swipeRefreshLayout.setRefreshing(false);

                        if (tables != null && tables.size() > 0) {
                            // Every flag is cleared first, so a table whose sale closed since the
                            // last tick stops being marked.
                            for (ProductGroup group : tables) {
                                for (TableInfo table : group.getEntries()) {
                                    table.setVisible(false);
                                }
                            }

                            List<Sale> newSale = new ArrayList<Sale>();

                            // A custom sales type keeps only sales of that sub sales type, and
                            // plain dine-in keeps only those without one.
                            if (!TextUtils.isEmpty(salesType)) {
                                // Example: with salesType "Terrace", only sales whose sub sales
                                // type is "Terrace" count. Plain dine-in keeps only sales with no
                                // sub sales type.
                                for (Sale x : sale) {
                                    if (salesType.equals(x.getSubSalesType())) {
                                        newSale.add(x);
                                    }
                                }
                            } else {
                                for (Sale x : sale) {
                                    if (TextUtils.isEmpty(x.getSubSalesType())) {
                                        newSale.add(x);
                                    }
                                }
                            }

                            if (newSale.size() > 0) {
                                // Each kept sale with an order number is checked against every
                                // table in every group, so a single sale can mark several tables
                                // that share a code.
                                for (Sale z : newSale) {
                                    if (!TextUtils.isEmpty(z.getOrderNo())) {
                                        for (ProductGroup group : tables) {
                                            for (TableInfo table : group.getEntries()) {
                                                // The match is exact and case-sensitive: an order
                                                // number "T5" marks only a table whose code is "T5".
                                                if (table.getTableCode().equals(z.getOrderNo())) {
                                                    table.setVisible(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Passes the same list object back to the adapter, so it picks up the
                        // changed flags. This also runs when the tables list is empty.
                        tableAdapter.setItems(tables);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        dineInOrderLoadDisposable = disposable;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner stops, so the marks from the last successful
                        // load stay on screen.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void startSyncTimer(String locationId) {
        // The first tick comes after 500 ms, then one every 60000 ms, and each tick runs
        // loadTables.
        io.reactivex.Observable.interval(500, 60000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onComplete() { }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // Stored so showTables can skip starting a second timer and onPause can
                        // stop this one.
                        dineInSyncDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        loadTables();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before showTables runs from onResume, because showTables reads the
        // location id from it.
        session5 = OrderingConfig.getInstance();

        // view

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_image);
        errorMessageText = view.findViewById(R.id.error_message_text);
        Button errorRetryButton = view.findViewById(R.id.error_retry_button);
        tooltipText = view.findViewById(R.id.tooltip_text);

        // adapter

        tableAdapter = new TableAreaAdapter(null);
        tableAreaRecyclerView = view.findViewById(R.id.table_area_recycler_view);
        tableAreaRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        tableAreaRecyclerView.setAdapter(tableAdapter);

        // event

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTables();
            }
        });

        // pull-to-refresh is only enabled while the list is scrolled to the top
        tableAreaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Takes the top edge of the first attached child. An empty list counts as 0, which
                // keeps refresh enabled. A negative top means the first row is partly scrolled
                // off.
                int topRowVerticalPosition =
                        (recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    /**
     * The early return skips all work when isAdded() is false. The table list is reloaded from storage
     * each time, and the sync timer starts only when at least one table exists.
     */
    public void showTables() {
        if (!isAdded()) {
            return;
        }

        // The field is replaced on every call, and loadTables then works on the new list.
        tables = TableDao.listByLocation(session5.getLocationId());

        // With no tables there is nothing to mark, so no timer is started on this path.
        if (tables.size() <= 0) {
            tableAdapter.setItems(null);

            errorContainer.setVisibility(View.VISIBLE);
            errorImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_dine_in_placeholder));
            errorMessageText.setText("Table was not setup");

            tooltipText.setVisibility(View.VISIBLE);
            tooltipText.setText(R.string.information_table_setup);
            // Makes links in the setup tooltip text respond to taps.
            tooltipText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tableAdapter.setItems(tables);

            // cut off empty state
            errorContainer.setVisibility(View.GONE);

            // Starts the timer only if none is running, so repeated showTables calls from onResume keep
            // a single timer.
            if (dineInSyncDisposable == null || dineInSyncDisposable.isDisposed()) {
                // The first tick, 500 ms later, marks the tables that have open sales.
                startSyncTimer(session5.getLocationId());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Null when created through newInstance, which selects plain dine-in.
            salesType = getArguments().getString("customSalesType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dine_in, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Also clears the composite of disposables, which onPause leaves alone.
        disposeSync();
        disposeFetch();
        disposables.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the timer and any fetch in flight. onResume calls showTables, which starts a new
        // timer if tables exist.
        disposeSync();
        disposeFetch();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also reloads the tables from storage, so table setup changes made while paused appear on
        // return.
        showTables();
    }

}
