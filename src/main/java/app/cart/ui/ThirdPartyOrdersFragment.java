package app.cart.ui;

import android.os.Bundle;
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

import app.adapter.ThirdPartyOrderListAdapter;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.model.SalesInvoice;
import app.model.SalesResponse;
import app.order.dialog.ThirdPartyOrderFilterDialog;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Lists 3rd-party orders in a time window around now or in the configured pickup window, with
 * polling, swipe refresh and a filter dialog. It works like the live order list, with the
 * 3rd-party settings and source.
 */
public class ThirdPartyOrdersFragment extends SessionFragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView syncInfoText;
    private TextView filterText;
    private RecyclerView thirdPartyOrderRecyclerView;

    private LinearLayout errorContainer;
    private ImageView errorImage;
    private TextView errorMessageText;
    private Button errorRetryButton;
    private TextView tooltipText;

    private ThirdPartyOrderListAdapter adapter;
    private OrderingConfig orderingConfig;

    private Disposable timerDisposable;
    private Disposable fetchDisposable;

    public static ThirdPartyOrdersFragment newInstance() {
        return new ThirdPartyOrdersFragment();
    }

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
     * Same window rules as the live order list: the custom pickup times applied to today, or now
     * minus and plus 2 hours.
     */
    private void fetchThirdPartyOrders() {
        disposeFetch();

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        if (orderingConfig.isThirdPartyOrderCustomPickupDuration()
                && orderingConfig.getThirdPartyPickupTimeFrom() != null
                && orderingConfig.getThirdPartyPickupTimeTo() != null) {
            Calendar timeFrom = Calendar.getInstance();
            timeFrom.setTime(orderingConfig.getThirdPartyPickupTimeFrom());
            cal1.set(Calendar.HOUR_OF_DAY, timeFrom.get(Calendar.HOUR_OF_DAY));
            cal1.set(Calendar.MINUTE, timeFrom.get(Calendar.MINUTE));
            cal1.set(Calendar.SECOND, timeFrom.get(Calendar.SECOND));

            Calendar timeTo = Calendar.getInstance();
            timeTo.setTime(orderingConfig.getThirdPartyPickupTimeTo());
            cal2.set(Calendar.HOUR_OF_DAY, timeTo.get(Calendar.HOUR_OF_DAY));
            cal2.set(Calendar.MINUTE, timeTo.get(Calendar.MINUTE));
            cal2.set(Calendar.SECOND, timeTo.get(Calendar.SECOND));
        } else {
            cal1.set(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY) - 2);
            cal2.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY) + 2);
        }

        String status = "";
        if (orderingConfig.isThirdPartyOrderShowOnlyCompleteSalesForLiveOrder()) {
            status = "completed";
        }

        OrderRequests.getLiveOrders(
                getSession().getAccessToken(),
                DateParser.formatDate(cal1.getTime()),
                DateParser.formatDate(cal2.getTime()),
                orderingConfig.getLocationName(),
                status,
                "XILNEXLIVESALES",
                orderingConfig.getThirdPartyOrderSaleLimit(),
                true
        ).filter(new Predicate<SalesResponse>() {
            @Override
            public boolean test(SalesResponse salesResponse) {
                return salesResponse.getSales() != null && salesResponse.getSales().size() > 0;
            }
        }).flatMap(new Function<SalesResponse, MaybeSource<? extends List<SalesInvoice>>>() {
            @Override
            public MaybeSource<? extends List<SalesInvoice>> apply(SalesResponse salesResponse) {
                return Maybe.just(salesResponse.getSales());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<SalesInvoice>>() {
                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);

                        adapter.setItems(null);
                        showSyncInfo();

                        errorContainer.setVisibility(View.VISIBLE);
                        errorImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_liveorder_placeholder));
                        errorMessageText.setText("No Orders from 3rd Party");
                        tooltipText.setVisibility(View.GONE);
                        errorRetryButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        fetchDisposable = disposable;

                        swipeRefreshLayout.setRefreshing(true);
                        syncInfoText.setText("Fetching new order...");
                        errorContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<SalesInvoice> salesInvoices) {
                        swipeRefreshLayout.setRefreshing(false);
                        showSyncInfo();

                        adapter.setItems(SaleMapper.create().toSales(salesInvoices));
                    }

                    @Override
                    public void onError(Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);

                        adapter.setItems(null);
                        showSyncInfo();

                        final ErrorInfo errorInfo = ErrorInfo.fromThrowable(context, t);
                        if (!handleUnauthorized(errorInfo)) {
                            errorContainer.setVisibility(View.VISIBLE);
                            errorImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_error_placeholder));
                            errorMessageText.setText(String.format(
                                    Locale.US,
                                    "Error getting orders\n\n<%s>",
                                    errorInfo.getMessage()
                            ));
                            tooltipText.setVisibility(View.VISIBLE);
                            tooltipText.setText(R.string.information_error_persist_contact_support);
                            errorRetryButton.setVisibility(View.VISIBLE);
                            errorRetryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fetchThirdPartyOrders();
                                }
                            });
                        }
                    }
                });
    }

    private void showSyncInfo() {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm:ss a");
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.set(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY) - 2);
        cal2.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY) + 2);
        Date date1 = cal1.getTime();
        Date date2 = cal2.getTime();
        if (orderingConfig.isThirdPartyOrderCustomPickupDuration()
                && orderingConfig.getThirdPartyPickupTimeFrom() != null
                && orderingConfig.getThirdPartyPickupTimeTo() != null) {
            date1 = orderingConfig.getThirdPartyPickupTimeFrom();
            date2 = orderingConfig.getThirdPartyPickupTimeTo();
        }

        syncInfoText.setText(String.format(
                Locale.US,
                "Showing orders from %s - %s\nLast sync : %s",
                formatter.format(date1),
                formatter.format(date2),
                formatter1.format(new Date())
        ));
    }

    // Polls for new orders once a minute while the fragment is resumed
    private void startAutoRefresh() {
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
                        fetchThirdPartyOrders();
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_third_party_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderingConfig = OrderingConfig.getInstance();

        syncInfoText = view.findViewById(R.id.sync_info_text);
        filterText = view.findViewById(R.id.filter_text);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        thirdPartyOrderRecyclerView = view.findViewById(R.id.third_party_order_recycler_view);
        errorContainer = view.findViewById(R.id.error_container);
        errorImage = view.findViewById(R.id.error_image);
        errorMessageText = view.findViewById(R.id.error_message_text);
        errorRetryButton = view.findViewById(R.id.error_retry_button);
        tooltipText = view.findViewById(R.id.tooltip_text);

        errorContainer.setVisibility(View.GONE);
        filterText.setOnClickListener(this);

        adapter = new ThirdPartyOrderListAdapter(null);
        thirdPartyOrderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        thirdPartyOrderRecyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchThirdPartyOrders();
            }
        });

        fetchThirdPartyOrders();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_text) {
            new ThirdPartyOrderFilterDialog(context, new ThirdPartyOrderFilterDialog.FilterListener() {
                @Override
                public void onApply() {
                    fetchThirdPartyOrders();
                }
            }).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            startAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disposeTimer();
        disposeFetch();
    }

}
