/*
 * Shows a swipe-refreshable list of online orders inside a pickup time window and keeps it
 * current. Timer ticks started in onResume, swipe, filter apply, retry and view creation all call
 * fetchLiveOrders. That method cancels the pending request, builds the window from OrderingConfig
 * and requests sales for the configured location. Results are mapped to Sale items, narrowed by
 * the status flags, optionally ordered by first payment date, then sorted by the configured option
 * before reaching the adapter. showOrderStatus rewrites the header after every outcome, and
 * onPause cancels both the timer and the request.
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

import app.adapter.LiveOrderListAdapter;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.cart.model.PaymentSummary;
import app.cart.model.Sale;
import app.model.SalesInvoice;
import app.model.SalesResponse;
import app.order.dialog.LiveOrderFilterDialog;
import app.prefs.OrderingConfig;
import mappers.SaleMapper;
import app.common.util.DateParser;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Settings are read through OrderingConfig getters on each fetch and header update, so changed
 * settings take effect on the next refresh without recreating the fragment.
 */
public class LiveOrderFragment extends SessionFragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView syncInfoText;
    private TextView filterText;
    private RecyclerView liveOrderRecyclerView;

    private LinearLayout errorContainer;
    private ImageView errorImage;
    private TextView errorMessageText;
    private Button errorRetryButton;
    private TextView tooltipText;

    private LiveOrderListAdapter adapter;
    private OrderingConfig orderingConfig;

    /**
     * Set in the observers' onSubscribe. They let onPause, and each new fetch, cancel the running
     * timer and request.
     */
    private Disposable timerDisposable;
    private Disposable fetchDisposable;

    public static LiveOrderFragment newInstance() {
        return new LiveOrderFragment();
    }

    /**
     * A null or already disposed handle is skipped, so this is harmless before the first fetch.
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

    private void fetchLiveOrders() {
        // Cancelling first leaves only the newest request able to update the list when triggers
        // overlap.
        disposeFetch();

        // Both calendars start at the current moment and become the start and end of the requested
        // window.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        // In custom mode only the time of day is copied from the configured From and To values
        // onto today's date, so the window always falls on the current day. If To is earlier than
        // From, the end moves to the next day.
        if (orderingConfig.isOnlineOrderCustomPickupDuration()) {
            Calendar timeFrom = Calendar.getInstance();
            timeFrom.setTime(orderingConfig.getOnlineOrderPickupTimeFrom());
            cal1.set(Calendar.HOUR_OF_DAY, timeFrom.get(Calendar.HOUR_OF_DAY));
            cal1.set(Calendar.MINUTE,timeFrom.get(Calendar.MINUTE));
            cal1.set(Calendar.SECOND,timeFrom.get(Calendar.SECOND));
            cal1.set(Calendar.MILLISECOND,timeFrom.get(Calendar.MILLISECOND));

            Calendar timeTo = Calendar.getInstance();
            timeTo.setTime(orderingConfig.getOnlineOrderPickupTimeTo());
            cal2.set(Calendar.HOUR_OF_DAY,timeTo.get(Calendar.HOUR_OF_DAY));
            cal2.set(Calendar.MINUTE,timeTo.get(Calendar.MINUTE));
            cal2.set(Calendar.SECOND,timeTo.get(Calendar.SECOND));
            cal2.set(Calendar.MILLISECOND,timeTo.get(Calendar.MILLISECOND));
            // For example, From 22:00 and To 02:00 give a window from today 22:00 to tomorrow
            // 02:00.
            if (cal2.before(cal1)) {
                cal2.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            // Outside custom mode the window is two hours either side of now. Calendar is lenient
            // by default, so at 01:30 setting the hour to -1 yields 23:30 on the previous day.
            // Likewise, at 23:00 the end becomes 01:00 the next day.
            cal1.set(Calendar.HOUR_OF_DAY,cal1.get(Calendar.HOUR_OF_DAY)-2);

            cal2.set(Calendar.HOUR_OF_DAY,cal2.get(Calendar.HOUR_OF_DAY)+2);
        }

        // An empty status is sent unless the show-only-complete setting asks for completed sales
        // only.
        String status = "";
        if (orderingConfig.isOnlineOrderShowOnlyCompleteSalesForLiveOrder()) {
            status = "completed";
        }

        // Both window ends are formatted by DateParser. The location is sent by name, and the cap
        // comes from the online-order sale limit.
        OrderRequests.getLiveOrders(
                getSession().getAccessToken(),
                DateParser.formatDate(cal1.getTime()),
                DateParser.formatDate(cal2.getTime()),
                orderingConfig.getLocationName(),
                status,
                "XILNEXBYODSALES",
                orderingConfig.getOnlineOrderSaleLimit(),
                true
        ).filter(new Predicate<SalesResponse>() {
            @Override
            public boolean test(SalesResponse salesResponse) {
                // A null sales list makes the Maybe complete empty, which lands in onComplete and
                // the LiveOrder placeholder. An empty but non-null list still reaches onSuccess.
                return salesResponse.getSales() != null;
            }
        }).flatMap(new Function<SalesResponse, MaybeSource<? extends List<SalesInvoice>>>() {
            @Override
            public MaybeSource<? extends List<SalesInvoice>> apply(SalesResponse salesResponse) {
                // Unwraps the list so the observer receives it directly.
                return Maybe.just(salesResponse.getSales());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<SalesInvoice>>() {
                    @Override
                    public void onComplete() {
                        // In this empty state the tooltip stays visible with a hint. The retry
                        // button is made INVISIBLE rather than GONE, so it keeps its layout space.
                        swipeRefreshLayout.setRefreshing(false);

                        adapter.setItems(null);
                        showOrderStatus();

                        errorContainer.setVisibility(View.VISIBLE);
                        errorImage.setImageDrawable(AppCompatResources.getDrawable(context, com.obtevia.renvivik.fnbgo.premium.R.drawable.ic_liveorder_placeholder));
                        errorMessageText.setText("No Orders from LiveOrder");
                        tooltipText.setVisibility(View.VISIBLE);
                        tooltipText.setText("Ensure your LiveOrder is switched on to start receiving orders");
                        errorRetryButton.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Storing the handle before any result arrives is what lets disposeFetch
                        // cancel this request.
                        fetchDisposable = disposable;

                        swipeRefreshLayout.setRefreshing(true);
                        syncInfoText.setText("Fetching new order...");
                        errorContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<SalesInvoice> salesInvoices) {
                        swipeRefreshLayout.setRefreshing(false);

                        // The header is refreshed before filtering. If the filtered list ends up
                        // empty, it is still passed to the adapter and no placeholder is shown.
                        showOrderStatus();

                        List<Sale> orderLines;
                        orderLines = SaleMapper.create().toSales(salesInvoices);
                        List<Sale> filteredOrderLines = new ArrayList<>();
                        // When "all" is on, every sale is added once. Otherwise each matching flag
                        // adds the sale. Sales whose staff
                        // value matches no checked status are dropped.
                        for (Sale orderLine : orderLines) {
                            if (orderingConfig.isOnlineOrderStatusFilterAll()) {
                                filteredOrderLines.add(orderLine);
                                continue;
                            }
                            // The staff values tested are all different, so a sale matches at most
                            // one flag and is never added twice.
                            if (orderingConfig.isOnlineOrderStatusFilterOrderReceived() && orderLine.getStaff().equals("Order")) {
                                filteredOrderLines.add(orderLine);
                            }
                            if (orderingConfig.isOnlineOrderStatusFilterPreparing() && orderLine.getStaff().equals("Start")) {
                                filteredOrderLines.add(orderLine);
                            }
                            if (orderingConfig.isOnlineOrderStatusFilterReadyForPickup() && orderLine.getStaff().equals("PickUp")) {
                                filteredOrderLines.add(orderLine);
                            }
                            if (orderingConfig.isOnlineOrderStatusFilterCollected() && orderLine.getStaff().equals("Collect")) {
                                filteredOrderLines.add(orderLine);
                            }
                            if (orderingConfig.isOnlineOrderStatusFilterDelivered() && orderLine.getStaff().equals("Delivered")) {
                                filteredOrderLines.add(orderLine);
                            }
                        }

                        // Orders sales by the date of their first payment. Any pair where either
                        // sale has no payments compares as equal, so such sales keep their
                        // relative order.
                        if (orderingConfig.isOnlineOrderShowOnlyCompleteSalesForLiveOrder()) {
                            Collections.sort(filteredOrderLines, new Comparator<Sale>() {
                                @Override
                                public int compare(Sale o1, Sale o2) {
                                    if (o1.getPayments() != null && o1.getPayments().size() > 0
                                            && o2.getPayments() != null && o2.getPayments().size() > 0) {
                                        return o1.getPayments().get(0).getDate()
                                                .compareTo(o2.getPayments().get(0).getDate());
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                        }

                        // Collections.sort is stable, so this sort reorders only by its own key,
                        // and ties keep the payment-date order from above. A sort setting that
                        // matches no case leaves the list in that earlier order.
                        switch (orderingConfig.getOnlineOrderSortBy()) {
                            case "Ascending by Pickup Time":
                                Collections.sort(filteredOrderLines, new Comparator<Sale>() {
                                    @Override
                                    public int compare(Sale o1, Sale o2) {
                                        // Sales with no closed-at time go last. A null o1 against
                                        // a set o2 returns 1, a set o1 against a null o2 returns
                                        // -1, and two nulls compare equal.
                                        if (o1.getClosedAt() == null || o2.getClosedAt() == null) {
                                            return o1.getClosedAt() == null ? (o2.getClosedAt() == null ? 0 : 1) : -1;
                                        }
                                        return o1.getClosedAt().compareTo(o2.getClosedAt());
                                    }
                                });
                                break;
                            case "Descending by Pickup Time":
                                Collections.sort(filteredOrderLines, new Comparator<Sale>() {
                                    @Override
                                    public int compare(Sale o1, Sale o2) {
                                        if (o1.getClosedAt() == null || o2.getClosedAt() == null) {
                                            return o1.getClosedAt() == null ? (o2.getClosedAt() == null ? 0 : 1) : -1;
                                        }
                                        // The arguments are swapped to put the newest pickup
                                        // first. The null handling above is unchanged, so sales
                                        // without a time still sort to the end.
                                        return o2.getClosedAt().compareTo(o1.getClosedAt());
                                    }
                                });
                                break;
                            case "Ascending by Sales Time":
                                Collections.sort(filteredOrderLines, new Comparator<Sale>() {
                                    @Override
                                    public int compare(Sale o1, Sale o2) {
                                        return o1.getCreatedAt().compareTo(o2.getCreatedAt());
                                    }
                                });
                                break;
                            case "Descending by Sales Time":
                                Collections.sort(filteredOrderLines, new Comparator<Sale>() {
                                    @Override
                                    public int compare(Sale o1, Sale o2) {
                                        // Swapped arguments put the newest sale first.
                                        return o2.getCreatedAt().compareTo(o1.getCreatedAt());
                                    }
                                });
                                break;
                        }
                        adapter.setItems(filteredOrderLines);
                    }

                    @Override
                    public void onError(Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);

                        adapter.setItems(null);
                        showOrderStatus();

                        final ErrorInfo errorInfo = ErrorInfo.fromThrowable(context, t);
                        // When handleUnauthorized returns true, no panel is shown. Otherwise the
                        // panel offers a retry that calls fetchLiveOrders again, and each error
                        // replaces the earlier listener.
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
                                    fetchLiveOrders();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds the header text. The window shown follows fetchLiveOrders: two hours either side of
     * now, or the configured From and To values in custom mode. Only hours and minutes are
     * printed, so the dates carried by the configured values never appear.
     */
    private void showOrderStatus() {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm:ss a");
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.set(Calendar.HOUR_OF_DAY,cal1.get(Calendar.HOUR_OF_DAY)-2);
        cal2.set(Calendar.HOUR_OF_DAY,cal2.get(Calendar.HOUR_OF_DAY)+2);
        Date date1 = cal1.getTime();
        Date date2 = cal2.getTime();
        if (orderingConfig.isOnlineOrderCustomPickupDuration()) {
            date1 = orderingConfig.getOnlineOrderPickupTimeFrom();
            date2 = orderingConfig.getOnlineOrderPickupTimeTo();
        }

        // Labels are joined in a fixed order with ", ". Order Received assigns the text rather
        // than appending, so with All and Order Received both on, the label starts at "Order
        // Received". Preparing and Collected alone give "Preparing, Collected", and with no flag
        // set the status part is empty.
        String filters = "";
        if (orderingConfig.isOnlineOrderStatusFilterAll()) {
            filters = "All Status";
        }
        if (orderingConfig.isOnlineOrderStatusFilterOrderReceived()) {
            filters = "Order Received";
        }
        if (orderingConfig.isOnlineOrderStatusFilterPreparing()) {
            if (!TextUtils.isEmpty(filters)) {
                filters = filters.concat(", Preparing");
            } else {
                filters = "Preparing";
            }
        }
        if (orderingConfig.isOnlineOrderStatusFilterReadyForPickup()) {
            if (!TextUtils.isEmpty(filters)) {
                filters = filters.concat(", Ready for Pickup");
            } else {
                filters = "Ready for Pickup";
            }
        }
        if (orderingConfig.isOnlineOrderStatusFilterCollected()) {
            if (!TextUtils.isEmpty(filters)) {
                filters = filters.concat(", Collected");
            } else {
                filters = "Collected";
            }
        }
        if (orderingConfig.isOnlineOrderStatusFilterDelivered()) {
            if (!TextUtils.isEmpty(filters)) {
                filters = filters.concat(", Delivered");
            } else {
                filters = "Delivered";
            }
        }

        // The result looks like "Showing orders from 01:30 PM - 05:30 PM", followed on a new line
        // by "Last sync : 03:30:12 PM | Status : All Status".
        syncInfoText.setText(String.format(
                Locale.US,
                "Showing orders from %s - %s\nLast sync : %s | Status : %s",
                formatter.format(date1),
                formatter.format(date2),
                formatter1.format(new Date()),
                filters
        ));
    }

    // Polls for new orders once a minute while the fragment is resumed
    private void startAutoRefresh() {
        // The first tick comes 500 ms after subscribing, then one every 60 000 ms. That first tick
        // cancels and restarts the onViewCreated request if it is still running.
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
                        fetchLiveOrders();
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.obtevia.renvivik.fnbgo.premium.R.layout.fragment_live_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderingConfig = OrderingConfig.getInstance();

        syncInfoText = view.findViewById(com.obtevia.renvivik.fnbgo.premium.R.id.sync_info_text);
        filterText = view.findViewById(com.obtevia.renvivik.fnbgo.premium.R.id.filter_text);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        liveOrderRecyclerView = view.findViewById(R.id.live_order_recycler_view);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_image);
        errorMessageText = view.findViewById(R.id.error_message_text);
        errorRetryButton = view.findViewById(R.id.error_retry_button);
        tooltipText = view.findViewById(R.id.tooltip_text);

        // The panel starts hidden; only fetch outcomes make it visible.
        errorContainer.setVisibility(View.GONE);
        filterText.setOnClickListener(this);

        adapter = new LiveOrderListAdapter(null);
        liveOrderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        liveOrderRecyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchLiveOrders();
            }
        });

        // Loads once as soon as the view is ready, without waiting for the first timer tick.
        fetchLiveOrders();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_text) {
            // Applying the filter dialog triggers an immediate fetch, so the list and the header
            // reflect the current settings.
            new LiveOrderFilterDialog(context, new LiveOrderFilterDialog.FilterListener() {
                @Override
                public void onApply() {
                    fetchLiveOrders();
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
        // Stopping the timer and any pending request keeps their callbacks from updating the views
        // while the fragment is paused.
        disposeTimer();
        disposeFetch();
    }

}
