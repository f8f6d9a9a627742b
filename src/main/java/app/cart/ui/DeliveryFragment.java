/*
 * Shows the delivery sales for the current location, either plain delivery or one custom sales
 * type passed in through the fragment arguments. loadOrders requests sales on the io scheduler and
 * handles the result on the main thread. It maps the sales to order lines, keeps those whose
 * colour matches the fragment's type, and either fills the adapter or shows an empty or error
 * panel in the same view. Loads run at view creation, on pull-to-refresh, when the filter dialog
 * is applied, on retry, and on each tick of a one-minute timer started in onResume. Two disposable
 * fields track the timer and the fetch in flight. onPause disposes both, and every load first
 * disposes the previous fetch, so only the newest response reaches the views.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.adapter.DeliveryListAdapter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.cart.model.OrderLine;
import mappers.CartItemMapper;
import app.model.Sale;
import app.order.dialog.DeliveryFilterDialog;
import app.prefs.OrderingConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeliveryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeliveryFragment extends SessionFragment implements View.OnClickListener {
    /**
     * Custom sales type from the arguments, or null for plain delivery. loadOrders compares it
     * with each order line's colour, and it also picks the empty-state message and the filter
     * dialog title.
     */
    private String salesType;

    private DeliveryListAdapter adapter;

    /**
     * Ordering config singleton, assigned in onViewCreated. loadOrders reads the location, status
     * flags and sale limit from it, so no load may run before onViewCreated.
     */
    private OrderingConfig session4;
    /**
     * Handle of the repeating sync timer. It is null until the first onResume.
     */
    private io.reactivex.disposables.Disposable deliverySyncDisposable;
    /**
     * Handle of the single fetch in flight. loadOrders replaces it on every subscribe.
     */
    private io.reactivex.disposables.Disposable deliveryOrderLoadDisposable;

    private TextView syncInfoText;
    private TextView filterText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView deliveryRecyclerView;
    private LinearLayout errorContainer;
    private ImageView errorImage;
    private TextView errorMessageText;
    private TextView tooltipText;
    private Button errorRetryButton;

    /**
     * Does nothing when no timer was started or it is already disposed, so onPause can call it
     * unconditionally.
     */
    private void disposeSync() {
        if (deliverySyncDisposable != null && !deliverySyncDisposable.isDisposed()) {
            deliverySyncDisposable.dispose();
        }
    }

    private void disposeFetch() {
        if (deliveryOrderLoadDisposable != null && !deliveryOrderLoadDisposable.isDisposed()) {
            deliveryOrderLoadDisposable.dispose();
        }
    }

    public DeliveryFragment() {
        // Required empty public constructor
    }

    public static DeliveryFragment newInstance() {
        return new DeliveryFragment();
    }

    /**
     * Stores the type under "customSalesType", the key that onCreate reads back into salesType.
     */
    public static DeliveryFragment newInstanceForType(String customSalesType) {
        DeliveryFragment fragment = new DeliveryFragment();
        Bundle args = new Bundle();
        args.putString("customSalesType", customSalesType);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadOrders() {
        // Cancels any earlier fetch first, so a slow earlier response cannot overwrite the result
        // of this newer one.
        disposeFetch();

        // The status filter comes from two flags. If only pending sales are shown, the filter is
        // "open". Otherwise it is all three statuses, unless the local-domain flag is set, in
        // which case it is an empty string. Example: pending false and local false gives
        // "open,completed,cancelled".
        String deliverySaleStatus = session4.isDeliveryShowOnlyPendingSales() ? "open" :
                (!session4.isUseLocalDomain() ? "open,completed,cancelled" : "");

        // Requests sales of type "delivery" for the configured location, capped at the configured
        // delivery sale limit, with the access token from the session.
        SalesRequests.getSalesList(
                getSession().getAccessToken(),
                session4.getLocationId(),
                "",
                "delivery",
                deliverySaleStatus,
                session4.getDeliverySaleLimit(),
                "XILNEXFNBGO"
                )
                .filter(new io.reactivex.functions.Predicate<List<Sale>>() {
                    // An empty list is filtered out here, so the observer sees completion (onComplete) with
                    // no item, not onSuccess, and shows the empty state.
                    @Override
                    public boolean test(List<Sale> sales) {
                        return sales.size() > 0;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.MaybeObserver<List<Sale>>() {

                    // Reached when the filter above drops an empty response, so an empty server
                    // list leads straight to the empty state.
                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);
                        showEmptyState();
                    }

                    // Runs on subscribe, so the handle is stored before a later loadOrders or onPause
                    // tries to dispose it.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        deliveryOrderLoadDisposable = disposable;
                        swipeRefreshLayout.setRefreshing(true);
                        syncInfoText.setText("Fetching new order...");
                        errorContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<Sale> sale) {
                        // Stops the spinner and stamps the sync time before the lines are
                        // filtered, so the label updates even when nothing is kept.
                        swipeRefreshLayout.setRefreshing(false);
                        updateSyncTime();

                        // Every sale is converted to order lines first, and the filter below runs
                        // on those lines, not on the sales.
                        List<OrderLine> orderLines = CartItemMapper.create().toOrderLines(sale);
                        List<OrderLine> newOrderLines = new ArrayList<OrderLine>();

                        // A custom sales type keeps only the order lines of that type, and plain
                        // delivery keeps only uncoloured ones, so the two kinds of list never share a line.
                        if (!TextUtils.isEmpty(salesType)) {
                            for (OrderLine x : orderLines) {
                                // Example: with salesType "Express", a line whose colour is
                                // "Express" is kept here, and the same line is dropped from the
                                // plain delivery list because its colour is not empty.
                                if (salesType.equals(x.getColour())) {
                                    newOrderLines.add(x);
                                }
                            }
                        } else {
                            for (OrderLine x : orderLines) {
                                if (TextUtils.isEmpty(x.getColour())) {
                                    newOrderLines.add(x);
                                }
                            }
                        }

                        // The server may return sales that this filter removes entirely, and that
                        // case also ends in the empty state.
                        if (newOrderLines.size() > 0) {
                            adapter.setItems(newOrderLines);
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the list and still stamps the sync time, so the label shows when
                        // the failed attempt happened.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setItems(null);
                        updateSyncTime();

                        final ErrorInfo error = ErrorInfo.fromThrowable(context, e);

                        // handleUnauthorized is inherited. When it returns true, the error panel
                        // is not shown.
                        if (handleUnauthorized(error)) {
                            return;
                        }

                        errorContainer.setVisibility(View.VISIBLE);
                        errorImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_error_placeholder));
                        // The server's message is shown inside angle brackets below a fixed
                        // heading, for example "Error getting orders" followed by "<timeout>".
                        errorMessageText.setText(String.format(Locale.US, "Error getting orders\n\n<%s>", error.getMessage()));

                        tooltipText.setVisibility(View.VISIBLE);
                        tooltipText.setText(R.string.information_error_persist_contact_support);

                        errorRetryButton.setVisibility(View.VISIBLE);
                        // A new listener replaces the old one on each error. Retrying calls
                        // loadOrders, whose onSubscribe hides the panel again.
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
     * Clears the adapter and shows the delivery placeholder. The message is "No Orders from
     * Delivery" or "No Orders from " plus the custom type. Retry and the tooltip are hidden
     * because no error occurred.
     */
    private void showEmptyState() {
        adapter.setItems(null);
        updateSyncTime();

        String errorMessage = "No Orders from Delivery";

        if (!TextUtils.isEmpty(salesType)) {
            errorMessage = "No Orders from " + salesType;
        }

        errorContainer.setVisibility(View.VISIBLE);
        errorImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_delivery_placeholder));
        errorMessageText.setText(errorMessage);
        errorRetryButton.setVisibility(View.GONE);
        tooltipText.setVisibility(View.GONE);
    }

    private void updateSyncTime() {
        // Uses a 12-hour clock with an AM/PM marker in the default locale, for example "Last sync
        // : 02:05:09 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        syncInfoText.setText(String.format(Locale.US, "Last sync : %s", dateFormat.format(new Date())));
    }

    private void startSyncTimer() {
        // The first tick comes 500 ms after subscribing and the next every 60000 ms after that.
        // Each tick calls loadOrders, which cancels a fetch still running from the previous tick.
        io.reactivex.Observable
                .interval(500, 60000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    // The interval never completes on its own, and this observer does nothing on
                    // completion or error.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // Kept so onResume can tell whether a timer is already running and onPause can stop
                        // it.
                        deliverySyncDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long tick) {
                        loadOrders();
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

        // Must be set before the loadOrders call at the end of this method, because loadOrders
        // reads it.
        session4 = OrderingConfig.getInstance();

        syncInfoText = view.findViewById(R.id.sync_info_text);
        filterText = view.findViewById(R.id.filter_text);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        deliveryRecyclerView = view.findViewById(R.id.delivery_recycler_view);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_image);
        errorMessageText = view.findViewById(R.id.error_message_text);
        errorRetryButton = view.findViewById(R.id.error_retry_button);
        tooltipText = view.findViewById(R.id.tooltip_text);

        // Stays hidden until a load produces an empty or error result.
        errorContainer.setVisibility(View.GONE);

        // The fragment's own onClick handles taps on the filter label.
        filterText.setOnClickListener(this);
        // Starts with no items, so the list stays blank until the first load succeeds.
        adapter = new DeliveryListAdapter(null);

        deliveryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        deliveryRecyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });

        // Loads once at view creation; the repeating timer starts separately in onResume.
        loadOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Null when the fragment came from newInstance, which selects plain delivery.
            salesType = getArguments().getString("customSalesType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delivery, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only the filter label is handled. The dialog title names the custom type when one is
        // set, for example "Express Sale List Filter".
        int id = v.getId();
        if (id == R.id.filter_text) {
            String title = "Delivery Sale List Filter";

            if (!TextUtils.isEmpty(salesType)) {
                title = salesType + " Sale List Filter";
            }
            new DeliveryFilterDialog(
                    context,
                    title,
                    new DeliveryFilterDialog.OnFilterApplyListener() {
                        @Override
                        public void onApply() {
                            // Applying the dialog reloads the list at once instead of waiting for
                            // the next timer tick.
                            loadOrders();
                        }
                    }
            ).show();

        }
    }

    @Override
    public void onPause() {
        // Stops both the timer and any fetch in flight, so no callback touches the views while the
        // fragment is paused.
        super.onPause();

        disposeSync();
        disposeFetch();
    }

    @Override
    public void onResume() {
        // Together with onPause, this means a fragment that comes back shows a fresh load about
        // 500 ms after resuming.
        super.onResume();

        // Restarts the timer only if there is none or it was disposed, so repeated onResume calls never
        // stack several timers.
        if (deliverySyncDisposable == null || deliverySyncDisposable.isDisposed()) {
            startSyncTimer();
        }
    }

}
