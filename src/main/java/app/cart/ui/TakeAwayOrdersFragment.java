/*
 * Shows the open take-away sales, or those of one custom sales type passed as an argument, in a
 * RecyclerView. loadOrders is the single fetch path, called from view creation, pull-to-refresh,
 * the retry button, the filter dialog and a timer that ticks every 60 seconds while resumed. Each
 * fetch first cancels the previous one through fetchSubscription, and onPause disposes both the
 * timer and any running fetch. Results are mapped to order lines, filtered by colour against
 * customSalesType, then given to the adapter or replaced by an empty-state panel; errors show the
 * same panel with a retry button.
 */
package app.cart.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.TakeAwayListAdapter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.model.Sale;
import app.order.dialog.TakeAwayFilterDialog;
import app.cart.model.OrderLine;
import app.prefs.OrderingConfig;
import mappers.CartItemMapper;

import com.obtevia.renvivik.fnbgo.premium.R;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TakeAwayOrdersFragment extends SessionFragment implements View.OnClickListener {

    /**
     * Handle of the running fetch, replaced in each new fetch's onSubscribe; disposed before the
     * next fetch and in onPause.
     */
    private Disposable fetchSubscription;
    /**
     * Handle of the refresh timer; null until the first resume, and checked in onResume so only
     * one timer runs.
     */
    private Disposable autoRefreshSubscription;

    private OrderingConfig settings;

    private TakeAwayListAdapter adapter;

    private TextView syncInfoText;
    private TextView filterText;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView takeAwayRecycler;

    private LinearLayout errorContainer;

    private ImageView errorImage;
    private TextView tooltipText;
    private TextView errorMessageText;
    private Button errorRetryButton;

    /**
     * Null or empty means plain take-away orders; otherwise it is compared against each order
     * line's colour.
     */
    private String customSalesType;


    public TakeAwayOrdersFragment() {
    }

    public static TakeAwayOrdersFragment newInstance() {
        return new TakeAwayOrdersFragment();
    }

    /**
     * The type travels in the arguments bundle under "customSalesType" and is read back in
     * onCreate.
     */
    public static TakeAwayOrdersFragment newInstanceForSalesType(String salesType) {
        TakeAwayOrdersFragment fragment = new TakeAwayOrdersFragment();
        Bundle args = new Bundle();
        args.putString("customSalesType", salesType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Null until the first fetch has subscribed.
     */
    private void disposeFetch() {
        if (fetchSubscription != null && !fetchSubscription.isDisposed())
            fetchSubscription.dispose();
    }

    private void disposeAutoRefresh() {
        if (autoRefreshSubscription != null && !autoRefreshSubscription.isDisposed())
            autoRefreshSubscription.dispose();
    }


    /**
     * Method to load orders
     */
    private void loadOrders() {
        // Cancelling first keeps an older, slower response from overwriting the adapter after a
        // newer fetch starts.
        disposeFetch();

        // The request always asks for "take away" sales with status "open", capped by the
        // configured limit; the custom sales type is applied locally in onSuccess, not sent here.
        SalesRequests.getSalesList(getSession().getAccessToken(), settings.getLocationId(), "", "take away", "open", settings.getTakeAwaySaleLimit(), "XILNEXFNBGO")
                .filter(new Predicate<List<Sale>>() {
                    @Override
                    public boolean test(List<Sale> sales1) throws Exception {
                        return sales1.size() > 0;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<Sale>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so disposeFetch can cancel this request; the error panel is
                        // hidden while loading.
                        fetchSubscription = d;
                        swipeRefresh.setRefreshing(true);
                        syncInfoText.setText("Fetching new order...");

                        errorContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        swipeRefresh.setRefreshing(false);
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(List<Sale> sales) {
                        swipeRefresh.setRefreshing(false);
                        // Sync time is stamped even if the filtered list turns out empty, since
                        // showEmptyState stamps it again.
                        updateSyncTime();

                        List<OrderLine> orderLines = CartItemMapper.create().toOrderLines(sales);
                        List<OrderLine> filteredList = new ArrayList<>();

                        // With no custom sales type, only lines without one are kept. With a type
                        // set, only the lines of that custom sales type are kept.
                        boolean filter = TextUtils.isEmpty(customSalesType);
                        // Example: three lines with colours "", "VIP", "" show two rows on the
                        // plain fragment and one on a "VIP" fragment.
                        if (!filter) {
                            for (OrderLine saleItem : orderLines) {

                                if (customSalesType.equals(saleItem.getColour())) {
                                    filteredList.add(saleItem);
                                }

                            }
                        } else {
                            for (OrderLine saleItem : orderLines) {

                                if (TextUtils.isEmpty(saleItem.getColour())) {
                                    filteredList.add(saleItem);
                                }
                            }
                        }

                        // A non-empty response can still filter down to nothing, which shows the
                        // empty state.
                        if (filteredList.size() > 0) {
                            // data present
                            adapter.setItems(filteredList);

                        } else {
                            // no data
                            showEmptyState();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);

                        // Clears the list so stale orders are not shown beside the error.
                        adapter.setItems(null);
                        updateSyncTime();

                        final ErrorInfo errorInfo = ErrorInfo.fromThrowable(context, e);
                        // When handleUnauthorized reports the error as handled, no error panel is
                        // shown.
                        if (handleUnauthorized(errorInfo))
                            return;

                        errorContainer.setVisibility(View.VISIBLE);
                        errorImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_error_placeholder));
                        errorMessageText.setText(String.format(Locale.US, "Error getting orders\n\n<%s>", errorInfo.getMessage()));

                        tooltipText.setVisibility(View.VISIBLE);
                        tooltipText.setText(R.string.information_error_persist_contact_support);

                        errorRetryButton.setVisibility(View.VISIBLE);
                        // Retrying calls loadOrders, whose onSubscribe hides this panel again.
                        errorRetryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadOrders();
                            }
                        });

                    }
                });
    }


    /**
     * Reuses the error container with a pickup image and hides the retry button and tooltip an
     * earlier error may have left visible.
     */
    private void showEmptyState() {
        adapter.setItems(null);
        updateSyncTime();

        String message;
        if (!TextUtils.isEmpty(customSalesType)) {
            message = "No Orders from " + customSalesType;
        } else {
            message = "No Orders from Take Away";
        }

        errorContainer.setVisibility(View.VISIBLE);
        errorImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_pickup_placeholder));
        errorMessageText.setText(message);

        errorRetryButton.setVisibility(View.GONE);
        tooltipText.setVisibility(View.GONE);
    }

    /**
     * Method to update sync time
     */
    private void updateSyncTime() {
        // "hh" with "a" gives 12-hour time with a day-period marker, for example "Last sync :
        // 02:05:09 PM"; the pattern uses the default locale.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");
        syncInfoText.setText(String.format(Locale.US, "Last sync : %s", format.format(new Date())));
    }

    /**
     * Method to auto refresh content after a defined interval
     */
    private void startAutoRefresh() {
        // First tick 500 ms after start, then every 60 000 ms; observeOn delivers ticks on the
        // main thread because loadOrders touches views.
        long initialDelay = 500L;
        long interval = 60 * 1000L;
        Observable.interval(initialDelay, interval, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so disposeAutoRefresh can stop the timer and onResume can tell it
                        // is gone.
                        autoRefreshSubscription = d;
                    }

                    @Override
                    public void onNext(Long t) {
                        loadOrders();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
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

        // Must be set before loadOrders below reads the location id and sale limit from it.
        settings = OrderingConfig.getInstance();

        syncInfoText = (TextView) view.findViewById(R.id.sync_info_text);
        filterText = (TextView) view.findViewById(R.id.filter_text);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        takeAwayRecycler = (RecyclerView) view.findViewById(R.id.take_away_recycler_view);

        errorContainer = (LinearLayout) view.findViewById(R.id.error_container);

        errorImage = (ImageView) view.findViewById(R.id.error_image);
        errorMessageText = (TextView) view.findViewById(R.id.error_message_text);
        errorRetryButton = (Button) view.findViewById(R.id.error_retry_button);
        tooltipText = (TextView) view.findViewById(R.id.tooltip_text);

        // Hidden until a fetch ends empty or with an error.
        errorContainer.setVisibility(View.GONE);


        filterText.setOnClickListener(this);
        // Starts with no items; loadOrders supplies them.
        adapter = new TakeAwayListAdapter(null);

        takeAwayRecycler.setLayoutManager(new LinearLayoutManager(context));
        takeAwayRecycler.setAdapter(adapter);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });

        // First fetch; the timer started in onResume ticks about 500 ms later and begins a new
        // fetch, which disposes this one if it is still running.
        loadOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null for newInstance(), leaving customSalesType null and the plain
        // take-away view.
        if (getArguments() != null) {
            customSalesType = getArguments().getString("customSalesType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_away, container, false);
    }

    @Override
    public void onClick(View view) {
        // Only the filter text is registered with this listener, in onViewCreated.
        switch (view.getId()) {
            case R.id.filter_text:
                String title;
                if (!TextUtils.isEmpty(customSalesType)) {
                    title = customSalesType + " Sale List Filter";
                } else {
                    title = "Take Away Sale List Filter";
                }

                // The title names the custom sales type when one is set; applying the filter
                // reloads the list.
                TakeAwayFilterDialog takeAwayFilterDialog = new TakeAwayFilterDialog(context, title, new TakeAwayFilterDialog.TakeAwayListener() {
                    @Override
                    public void onApply() {
                        loadOrders();
                    }
                });
                takeAwayFilterDialog.show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With both disposed, no tick or response updates the views while paused; after resume the
        // list reloads on the next timer tick.
        disposeAutoRefresh();
        disposeFetch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause the handle is disposed, so a new timer starts; this check keeps a second
        // timer from stacking on a running one.
        if (autoRefreshSubscription == null || autoRefreshSubscription.isDisposed()) {
            startAutoRefresh();
        }
    }


}
