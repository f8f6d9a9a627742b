/*
 * Shows a swipe-refreshable list of drive-thru sales and keeps it current. First view creation,
 * the one-minute timer started in onResume, swipe, filter-dialog apply and the error retry button
 * all call fetchDriveThruOrders. That method first cancels any request still in flight, so only
 * the newest response touches the views. Responses are mapped to OrderLine items, narrowed by the
 * salesType argument and handed to the adapter; an empty result or an error shows the shared panel
 * instead. onPause disposes both the timer and the pending fetch, and onResume restarts the timer
 * only when none is active.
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

import com.obtevia.renvivik.fnbgo.premium.R;

import app.adapter.DriveThruListAdapter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.cart.model.OrderLine;
import app.model.Sale;
import app.order.dialog.DriveThruFilterDialog;
import app.prefs.OrderingConfig;
import mappers.CartItemMapper;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Lists open drive-thru sales for the configured location, polling while resumed and refreshing on
 * swipe, filter apply or retry. With no sales type it shows only orders without a colour; with one
 * it shows only orders of that type.
 */
public class DriveThruFragment extends SessionFragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView syncInfoText;
    private TextView filterText;
    private RecyclerView driveThruRecyclerView;

    /**
     * Shared panel for both the empty state and request errors. Each path sets the image, message,
     * tooltip and retry visibility itself, so none of them depends on what the previous path left
     * behind.
     */
    private LinearLayout errorContainer;
    private ImageView errorImage;
    private TextView errorMessageText;
    private Button errorRetryButton;
    private TextView tooltipText;

    private DriveThruListAdapter adapter;
    private OrderingConfig orderingConfig;

    /**
     * Handles for the polling timer and the current request, assigned in the observers'
     * onSubscribe. They are kept so onPause and the next fetch can cancel them.
     */
    private Disposable timerDisposable;
    private Disposable fetchDisposable;

    /**
     * Read from the arguments in onCreate. It is null when the fragment is built with newInstance,
     * which selects the uncoloured-only mode.
     */
    private String salesType;

    public static DriveThruFragment newInstance() {
        return new DriveThruFragment();
    }
    /**
     * The argument key must match the one read back in onCreate. Otherwise salesType stays null
     * and the fragment falls back to the uncoloured-only view.
     */
    public static DriveThruFragment newInstanceWithSalesType(String salesType) {
        DriveThruFragment fragment= new DriveThruFragment();
        Bundle args = new Bundle();
        args.putString("customSalesType", salesType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cancels the request in flight, if there is one. A null or already disposed handle is left
     * alone, so calling this before the first fetch does nothing.
     */
    private void disposeFetch() {
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
    }

    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    /**
     * Cancelling first means overlapping triggers, such as a timer tick arriving during a swipe
     * refresh, leave only the latest request to update the views.
     */
    private void fetchDriveThruOrders() {
        disposeFetch();

        // Passes the configured location id and drive-thru sale limit with fixed "drive thru" and
        // "open" strings. The work runs on the io scheduler and results are delivered on the main
        // thread.
        SalesRequests.getSalesList(
                getSession().getAccessToken(),
                orderingConfig.getLocationId(),
                "",
                "drive thru",
                "open",
                orderingConfig.getDriveThruSaleLimit(),
                "XILNEXFNBGO"
        ).filter(new Predicate<List<Sale>>() {
            @Override
            public boolean test(List<Sale> sales) {
                // An empty list fails this test, so the Maybe completes without a value and
                // onComplete shows the empty state instead of onSuccess.
                return sales.size() > 0;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<Sale>>() {
                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);

                        showEmptyState();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Storing the handle here, before any result arrives, is what lets
                        // disposeFetch cancel this request.
                        fetchDisposable =disposable;

                        swipeRefreshLayout.setRefreshing(true);
                        syncInfoText.setText("Fetching new order...");
                        errorContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<Sale> sales) {
                        swipeRefreshLayout.setRefreshing(false);

                        showLastSyncTime();

                        List<OrderLine> orderLines = CartItemMapper.create().toOrderLines(sales);
                        List<OrderLine> filteredOrderLines = new ArrayList<>();
                        // Without a sales type only uncoloured orders are kept; with one only
                        // orders of that type are kept. Every order lands in at most one of the
                        // views.
                        if (TextUtils.isEmpty(salesType)) {
                            for (OrderLine orderLine : orderLines) {
                                if (TextUtils.isEmpty(orderLine.getColour())) {
                                    filteredOrderLines.add(orderLine);
                                }
                            }
                        } else {
                            for (OrderLine orderLine : orderLines) {
                                if (salesType.equals(orderLine.getColour())) {
                                    filteredOrderLines.add(orderLine);
                                }
                            }
                        }
                        // Sales can arrive yet all be filtered out. For example, three sales that
                        // each carry a colour while salesType is null still lead to the empty
                        // state.
                        if (filteredOrderLines.size() > 0) {
                            adapter.setItems(filteredOrderLines);
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);

                        adapter.setItems(null);
                        showLastSyncTime();

                        final ErrorInfo errorInfo = ErrorInfo.fromThrowable(context, t);
                        // When handleUnauthorized returns true, no panel is shown. Otherwise the
                        // panel gets the error text, the support tooltip and a retry button.
                        // Setting the listener on every error replaces the previous one, so only
                        // one retry action is attached.
                        if (!handleUnauthorized(errorInfo)) {
                            errorContainer.setVisibility(View.VISIBLE);
                            errorImage.setImageDrawable(AppCompatResources.getDrawable(context, com.obtevia.renvivik.fnbgo.premium.R.drawable.ic_error_placeholder));
                            errorMessageText.setText(String.format(
                                    Locale.US,
                                    "Error getting orders\n\n<%s>",
                                    errorInfo.getMessage()
                            ));
                            tooltipText.setVisibility(View.VISIBLE);
                            tooltipText.setText(com.obtevia.renvivik.fnbgo.premium.R.string.information_error_persist_contact_support);
                            errorRetryButton.setVisibility(View.VISIBLE);
                            errorRetryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fetchDriveThruOrders();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Placeholder for a successful fetch with nothing to list. Retry and tooltip are hidden
     * because the next fetch comes from the timer or a swipe. With salesType "Pickup" the message
     * reads "No Orders from Pickup".
     */
    private void showEmptyState() {
        adapter.setItems(null);
        showLastSyncTime();

        String errorMessage = "No Orders from Drive Thru";
        if (!TextUtils.isEmpty(salesType)) {
            errorMessage = "No Orders from " + salesType;
        }
        errorContainer.setVisibility(View.VISIBLE);
        errorImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_drive_thru_placeholder));
        errorMessageText.setText(errorMessage);
        errorRetryButton.setVisibility(View.GONE);
        tooltipText.setVisibility(View.GONE);
    }

    /**
     * Stamps the current time in 12-hour form, so 15:07:09 becomes "Last sync : 03:07:09 PM". The
     * AM/PM marker follows the formatter's default locale, since Locale.US only governs the outer
     * format string.
     */
    private void showLastSyncTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");
        syncInfoText.setText(String.format(
                Locale.US,
                "Last sync : %s",
                formatter.format(new Date())
        ));
    }

    // Polls for new orders once a minute while the fragment is resumed
    private void startAutoRefresh() {
        // The first tick comes 500 ms after subscribing, then one every 60 000 ms. If the initial
        // request from onViewCreated is still running, that first tick cancels and restarts it.
        Observable.interval(500, 60000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        timerDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        fetchDriveThruOrders();
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.obtevia.renvivik.fnbgo.premium.R.layout.fragment_drive_thru, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The sales type is read before the view exists, so the first fetch in onViewCreated
        // already filters by it.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            salesType = getArguments().getString("customSalesType");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderingConfig = OrderingConfig.getInstance();

        syncInfoText = view.findViewById(com.obtevia.renvivik.fnbgo.premium.R.id.sync_info_text);
        filterText = view.findViewById(com.obtevia.renvivik.fnbgo.premium.R.id.filter_text);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        driveThruRecyclerView = view.findViewById(R.id.drive_thru_recycler_view);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_image);
        errorMessageText = view.findViewById(R.id.error_message_text);
        errorRetryButton = view.findViewById(R.id.error_retry_button);
        tooltipText = view.findViewById(R.id.tooltip_text);

        // The panel starts hidden; only fetch outcomes make it visible.
        errorContainer.setVisibility(View.GONE);
        filterText.setOnClickListener(this);

        // The adapter starts with no items; each fetch outcome passes new items or null through
        // setItems.
        adapter = new DriveThruListAdapter(null);
        driveThruRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        driveThruRecyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDriveThruOrders();
            }
        });

        // Loads once as soon as the view is ready, without waiting for the first timer tick.
        fetchDriveThruOrders();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The filter label is the only view registered with this listener. The dialog title names
        // the sales type when one is set, and applying the dialog triggers a fresh fetch.
        if (v.getId() == R.id.filter_text) {
            String title = "Drive Thru Sale List Filter";
            if (!TextUtils.isEmpty(salesType)) {
                title = salesType + " Sale List Filter";
            }
            new DriveThruFilterDialog(context, title, new DriveThruFilterDialog.ApplyListener() {
                @Override
                public void onApply() {
                    fetchDriveThruOrders();
                }
            }).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts polling only when no live timer exists, so repeated resumes never stack two
        // intervals.
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            startAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping both the timer and any pending request keeps their callbacks from touching the
        // views while the fragment is paused.
        disposeTimer();
        disposeFetch();
    }

}
