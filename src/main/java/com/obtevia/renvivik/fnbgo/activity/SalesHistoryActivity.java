/*
 * Shows recent sales for the configured location, fetched through SalesRequests.getSalesList with
 * status and type filters built from OrderingConfig flags. A load starts from onCreate,
 * pull-to-refresh, the filter dialog's apply, the retry button, and a timer started in onResume.
 * Each load first disposes the previous fetch, so only the newest request updates the screen. The
 * timer and the fetch keep their subscriptions in two Disposable fields that onPause disposes.
 * Results are mapped to order lines for the adapter, and tapping a sale opens TableOrderActivity
 * with an order type chosen from the sale's source and type.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesHistoryViewHolder;

import app.adapter.SalesHistoryAdapter;
import app.api.ErrorInfo;
import app.api.SalesRequests;
import app.cart.model.OrderLine;
import app.model.OrderType;
import app.model.Sale;
import app.order.dialog.SalesHistoryFilterDialog;
import app.prefs.OrderingConfig;
import mappers.CartItemMapper;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SalesHistoryActivity extends BaseActivity
        implements View.OnClickListener, SalesHistoryViewHolder.SalesHistoryClickListener {

    private RecyclerView salesHistoryRecyclerView;

    private TextView syncInfoText;
    private TextView filterText;
    private TextView tooltipText;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout errorContainer;
    private ImageView errorImage;
    private TextView errorMessageText;
    private Button retryButton;

    /**
     * syncDisposable holds the timer subscription and fetchDisposable the current request; both
     * are assigned in onSubscribe callbacks, and the dispose helpers check them first, so calling
     * a helper twice or before any subscription does nothing.
     */
    private Disposable syncDisposable;
    private Disposable fetchDisposable;

    private SalesHistoryAdapter salesHistoryAdapter;

    private OrderingConfig preferences;

    /**
     * Comma-separated list of two sale sources sent with every request; onSalesSelected accepts
     * exactly these two values and ignores a sale from any other source.
     */
    private String sourceFilter = "XILNEXFNBGO,XILNEXBYODSALES";

    public static void start(Context context) {
        context.startActivity(new Intent(context, SalesHistoryActivity.class));
    }

    /**
     * Only the filter text is wired to this listener; applying the dialog reloads, and the filters
     * are rebuilt from OrderingConfig at request time rather than passed back by the dialog.
     */
    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.filter_text:
                new SalesHistoryFilterDialog(SalesHistoryActivity.this, new SalesHistoryFilterDialog.SalesHistoryFilterListener() {
                    @Override
                    public void onApply() {
                        loadSalesHistory();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session BaseActivity has logged out already.
        if (getSession() == null) return;

        setContentView(R.layout.activity_sales_history);

        // Skipped when getSupportActionBar() returns null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_bar_title_sales_history));
        }

        // Must be set before the loadSalesHistory call at the end of onCreate, because both filter
        // builders and the request read it.
        preferences = OrderingConfig.getInstance();

        syncInfoText = (TextView) findViewById(R.id.sync_info_text);
        filterText = (TextView) findViewById(R.id.filter_text);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        errorContainer = (LinearLayout) findViewById(R.id.error_container);
        errorImage = (ImageView) findViewById(R.id.error_image);
        errorMessageText = (TextView) findViewById(R.id.error_message_text);
        retryButton = (Button) findViewById(R.id.error_retry_button);

        tooltipText = (TextView) findViewById(R.id.tooltip_text);

        // The error panel stays hidden until a load fails or finds no sales.
        errorContainer.setVisibility(View.GONE);

        // Sales History Adapter
        salesHistoryAdapter = new SalesHistoryAdapter(null, this);

        // Sales History RecyclerView
        salesHistoryRecyclerView = (RecyclerView)findViewById(R.id.sales_history_recycler_view);
        salesHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        salesHistoryRecyclerView.setAdapter(salesHistoryAdapter);

        // Set click listener
        filterText.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSalesHistory();
            }
        });

        // onResume follows and starts polling, whose onNext() callback also calls loadSalesHistory. A
        // later load disposes the earlier one.
        loadSalesHistory();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stopping both the timer and any request in flight keeps callbacks from updating views while
     * paused; onResume restarts the timer, but the cancelled fetch is only redone by the timer's
     * first tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        disposeSyncPolling();
        disposeFetch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or disposed subscription means no timer is running; starting only then avoids two
        // timers each triggering reloads.
        if (syncDisposable == null || syncDisposable.isDisposed())
            startSyncPolling();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void startSyncPolling() {
        // First tick after 500 ms, then every 300000 ms (5 minutes); each tick triggers a full
        // reload on the main thread, which the view updates in loadSalesHistory require. The
        // errors and completion callbacks do nothing.
        Observable.interval(500, 5 * 60 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so disposeSyncPolling and the check in onResume can reach the
                        // running timer.
                        syncDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        loadSalesHistory();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void disposeFetch() {
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
    }

    private void disposeSyncPolling() {
        if (syncDisposable != null && !syncDisposable.isDisposed()) {
            syncDisposable.dispose();
        }
    }

    /**
     * Joins the enabled statuses in the fixed order Open, Completed, Cancelled with commas and no
     * spaces; the isEmpty checks decide whether a comma is needed. With Open and Cancelled enabled
     * the result is "Open,Cancelled"; with none it is an empty string.
     */
    private String buildStatusFilter() {
        String statusFilter = "";
        if (preferences.isSalesStatusOpen()) statusFilter = "Open";

        if (preferences.isSalesStatusCompleted()) {
            if (TextUtils.isEmpty(statusFilter)) {
                statusFilter = "Completed";
            } else {
                statusFilter += ",Completed";
            }
        }

        if (preferences.isSalesStatusCancelled()) {
            if (TextUtils.isEmpty(statusFilter)) {
                statusFilter = "Cancelled";
            } else {
                statusFilter += ",Cancelled";
            }
        }
        return statusFilter;
    }

    /**
     * Same joining rule for types in the order Dine In, Take Away, Delivery, Drive Thru; with Take
     * Away and Drive Thru enabled the result is "Take Away,Drive Thru".
     */
    private String buildTypeFilter() {
        String typeFilter = "";
        if (preferences.isSalesTypeDineIn()) typeFilter = "Dine In";

        if (preferences.isSalesTypeTakeAway()) {
            if (TextUtils.isEmpty(typeFilter)) {
                typeFilter = "Take Away";
            } else {
                typeFilter += ",Take Away";
            }
        }

        if (preferences.isSalesTypeDelivery()) {
            if (TextUtils.isEmpty(typeFilter)) {
                typeFilter = "Delivery";
            } else {
                typeFilter += ",Delivery";
            }
        }

        if (preferences.isSalesTypeDriveThru()) {
            if (TextUtils.isEmpty(typeFilter)) {
                typeFilter = "Drive Thru";
            } else {
                typeFilter += ",Drive Thru";
            }
        }
        return typeFilter;
    }

    /**
     * The previous fetch is disposed before its replacement subscribes, so a slow earlier response
     * can no longer overwrite the list.
     */
    private void loadSalesHistory() {
        disposeFetch();
        final String statusFilter = buildStatusFilter();
        final String typeFilter = buildTypeFilter();

        // Both filters are lowercased for the request, e.g. "dine in,take away"; the third
        // argument is always an empty string and the row limit comes from preferences.
        SalesRequests.getSalesList(getSession().getAccessToken(), preferences.getLocationId(), "", typeFilter.toLowerCase(), statusFilter.toLowerCase(), preferences.getSalesHistorySaleLimit(), sourceFilter)
                .filter(new Predicate<List<Sale>>() {
                    @Override
                    public boolean test( List<Sale> sales) {
                        return sales.size() > 0;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<Sale>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable here lets the next load or onPause cancel this
                        // request; the spinner and the "Fetching" text show until a terminal
                        // callback runs.
                        fetchDisposable = d;
                        swipeRefreshLayout.setRefreshing(true);

                        syncInfoText.setText("Fetching sales history...");

                        errorContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<Sale> sales) {
                        swipeRefreshLayout.setRefreshing(false);

                        // The error panel needs no handling here because onSubscribe already hid
                        // it for this request.
                        updateSyncInfo();

                        List<OrderLine> itemList = CartItemMapper.create().toOrderLines(sales);
                        salesHistoryAdapter.setSales(itemList);
                    }

                    @Override
                    public void onError( Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        // The list is cleared so earlier results are not shown next to the error.
                        salesHistoryAdapter.setSales(null);
                        updateSyncInfo();

                        ErrorInfo errorInfo = ErrorInfo.fromThrowable(SalesHistoryActivity.this, e);
                        // When handleUnauthorized reports the error as handled, the error panel
                        // stays hidden; otherwise it shows the message, a support hint and a retry
                        // button.
                        if (!handleUnauthorized(errorInfo)) {
                            errorContainer.setVisibility(View.VISIBLE);
                            errorImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(SalesHistoryActivity.this, R.drawable.ic_error_placeholder));
                            // For an error message "timeout" the text reads "Error getting sales
                            // history", a blank line, then "<timeout>".
                            errorMessageText.setText(String.format(Locale.US, "Error getting sales history\n\n<%s>", errorInfo.getMessage()));

                            tooltipText.setVisibility(View.VISIBLE);
                            tooltipText.setText(R.string.information_error_persist_contact_support);

                            retryButton.setVisibility(View.VISIBLE);
                            // The listener is set again on each failure; retrying reruns the same
                            // load, which rebuilds the filters.
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick( View v) {
                                    loadSalesHistory();
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Reached when the response list is empty; retry and the support hint are
                        // hidden because there is no error to repeat or report.
                        swipeRefreshLayout.setRefreshing(false);
                        salesHistoryAdapter.setSales(null);
                        updateSyncInfo();

                        errorContainer.setVisibility(View.VISIBLE);
                        errorImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(SalesHistoryActivity.this, R.drawable.ic_error_placeholder));
                        errorMessageText.setText("No sales available");

                        retryButton.setVisibility(View.GONE);

                        tooltipText.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds the label with the current time in 12-hour form; a part shows "All Type" or "All
     * Status" when every flag of that kind is on, otherwise the joined filter. For example, all
     * types with only Open gives "Last sync : 03:15:20 PM", a newline, then "Type : All Type |
     * Status : Open". An empty part is left out, and with both empty only the time line remains.
     */
    private void updateSyncInfo() {
        String syncInfo;

        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

        String typeInfo;
        if (preferences.isSalesTypeDineIn() && preferences.isSalesTypeTakeAway() && preferences.isSalesTypeDelivery() && preferences.isSalesTypeDriveThru()) {
            typeInfo = "All Type";
        } else {
            typeInfo = buildTypeFilter();
        }

        String statusInfo;
        if (preferences.isSalesStatusOpen() && preferences.isSalesStatusCompleted() && preferences.isSalesStatusCancelled()) {
            statusInfo = "All Status";
        } else {
            statusInfo = buildStatusFilter();
        }

        if (!TextUtils.isEmpty(typeInfo)) {
            if (!TextUtils.isEmpty(statusInfo)) {
                syncInfo = String.format(Locale.US, "Last sync : %s\nType : %s | Status : %s", format.format(new Date()), typeInfo, statusInfo);
            } else {
                syncInfo = String.format(Locale.US, "Last sync : %s\nType : %s", format.format(new Date()), typeInfo);
            }
        } else {
            if (!TextUtils.isEmpty(statusInfo)) {
                syncInfo = String.format(Locale.US, "Last sync : %s\nStatus : %s", format.format(new Date()), statusInfo);
            } else {
                // simply show last sync
                syncInfo = String.format(Locale.US, "Last sync : %s", format.format(new Date()));
            }
        }

        syncInfoText.setText(syncInfo);
    }

    @Override
    public void onSalesSelected(View view, String salesId, String tableRefId, int pax, String tableArea, String outletId, String salesSource, String orderType, String extraTableId) {
        OrderType type;
        String typeStr;
        String secondTableId = null;

        if ("XILNEXFNBGO".equals(salesSource)) {
            // Lowercasing lets "Take Away" from the sale match "take away"; typeStr is always the
            // lowercase form regardless of the incoming case.
            switch(orderType.toLowerCase()){
                case "dine in":
                    type = OrderType.DINE_IN;
                    typeStr="dine in";
                    break;
                case "take away":
                    type = OrderType.TAKE_AWAY;
                    typeStr="take away";
                    break;
                case "delivery":
                    type = OrderType.DELIVERY;
                    typeStr="delivery";
                    break;
                case "drive thru":
                    type = OrderType.DRIVE_THRU;
                    typeStr="drive thru";
                    break;
                default:
                    return;
            }
            secondTableId = extraTableId;

        } else if ("XILNEXBYODSALES".equals(salesSource)) {
            type = OrderType.LIVE_ORDER;
            typeStr="live order";
        } else {
            return;
        }

        // Argument mapping: typeStr is passed as source, salesId as order number, tableRefId as
        // table number, tableArea as zone name, outletId as event id and salesSource as order
        // source.
        openTableOrder(typeStr, salesId, tableRefId, type, pax, tableArea, outletId, salesSource, secondTableId);
    }

    public void openTableOrder(String source,String orderNo, String tableNo, OrderType orderType,int pax, String zoneName, String eventId, String orderSource, String tableId) {
        // Forwards every argument unchanged to TableOrderActivity.startForSales, adding a final
        // true.
        TableOrderActivity.startForSales(this, source,orderNo, tableNo, orderType, pax, zoneName, eventId, orderSource, tableId,true);
    }
}
