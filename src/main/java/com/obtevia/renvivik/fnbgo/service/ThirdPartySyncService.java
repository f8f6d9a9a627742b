/*
 * Runs a foreground service that, once a minute, downloads today's completed third-party sales and
 * saves them as Orders in the sales Realm. Each tick reads the location's last sync timestamp and
 * requests up to 50 sales after it. The RxJava result is delivered on the main thread, where each
 * invoice becomes an Order. For self-delivery orders, a second request fetches scan links and
 * writes them into the order comments. The orders are then saved through a SalesDao built on a
 * Realm that the service holds for its whole lifetime.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.common.api.ErrorMessageResolver;
import app.common.api.RequestQueueManager;
import app.renvivik.api.SalesApi;
import app.model.DeliveryScanLink;
import app.model.SalesInvoice;
import app.model.SalesResponse;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.data.store.LocationDao;
import app.data.store.SalesDao;
import app.data.model.CodeLabelEntry;
import app.data.model.Order;
import app.data.realm.RealmProvider;
import app.prefs.OrderingConfig;
import app.session.SessionManager;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThirdPartySyncService extends ForegroundServiceBase {

    private static final String TAG = "ThirdPartySyncService";
    private static final String CHANNEL_ID = "RENVIVIK_FNB_GO_THIRD_PARTY_SYNC_SERVICE";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Static and shared across instances. Non-null means the minute task is scheduled, and the
     * null check in startScheduler5 keeps it to one.
     */
    private static Future<?> syncTask;
    private OrderingConfig preferences;
    private SalesDao repository;
    /**
     * Handle to the in-flight orders request. It is set in onSubscribe and disposed before the
     * next request and on destroy.
     */
    private Disposable salesDisposable;

    /**
     * Opened when the service object is constructed and closed in onDestroy. repository wraps it,
     * and saveOrders uses it from the response callbacks.
     */
    private Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());

    public static void stopSyncService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ThirdPartySyncService.class);
        context.getApplicationContext().stopService(intent);
    }

    private void disposeSalesRequest() {
        Disposable salesDisposable = this.salesDisposable;
        if (salesDisposable != null && !salesDisposable.isDisposed()) {
            salesDisposable.dispose();
        }
    }

    /**
     * Always ends in saveOrders: with links on success, and without links on an error or when no
     * order is self-delivery. A failed link lookup therefore never drops the sales.
     */
    private void fetchDeliveryScanUrls(final RealmList<Order> orders) {

        final List<String> selfDeliveryList = collectSelfDeliveryIds(orders);

        if (selfDeliveryList.size() > 0) {
            Response.Listener<List<DeliveryScanLink>> listener = new Response.Listener<List<DeliveryScanLink>>() {
                @Override
                public void onResponse(List<DeliveryScanLink> deliveryScanLinks) {
                    ThirdPartySyncService.this.saveOrders(orders, deliveryScanLinks);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = ErrorMessageResolver.getErrorMessage(ThirdPartySyncService.this, error);
                    Log.i(TAG, "getDeliveryScanUrl Failed : " + message);
                    ThirdPartySyncService.this.saveOrders(orders, null);
                }
            };
            SalesApi.fetchDeliveryOrders(this, selfDeliveryList, listener, errorListener, this, true);

        } else {
            saveOrders(orders, null);
        }

    }

    /**
     * Runs on a pool thread. The previous request is disposed first, so only the newest response
     * is handled.
     */
    private void fetchSales(String locationId, String lastSyncTimeStamp) {
        Log.d(TAG, "getSales() called with: locationId = [" + locationId + "], startTimestamp = [" + lastSyncTimeStamp + "]");

        disposeSalesRequest();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date startDate = c.getTime();
        String status = "completed";
        String queryType = "XILNEXLIVESALES";
        // Asks for at most 50 sales per tick. Any remainder waits for later ticks, which start
        // from the stored timestamp.
        int fetchSize = 50;

        // Without a saved account, the tick ends silently and no request is made.
        if (SessionManager.getInstance().getSavedAccount() == null) {
            return;
        }
        // The network call runs on the io scheduler, and the callbacks come back on the main
        // thread.
        OrderRequests.getOrdersByDate(SessionManager.getInstance().getSavedAccount().getAccessToken(), lastSyncTimeStamp, locationId, status, startDate, fetchSize, queryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SalesResponse>() {
                    @Override
                    public void onSuccess(SalesResponse salesResponse) {
                        ThirdPartySyncService.this.onSalesReceived(salesResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        ThirdPartySyncService.this.salesDisposable = d;
                    }

                    @Override
                    public void onError(Throwable t) {
                        ErrorInfo info = ErrorInfo.fromThrowable(ThirdPartySyncService.this, t);
                        ThirdPartySyncService.this.onGetSalesListFailed(info.getMessage());
                    }
                });
    }

    /**
     * Selects orders whose delivery method is "delivery" in any case, and whose delivery type,
     * after removing spaces and lowercasing, is "selfdelivery". For example, "Self Delivery"
     * qualifies. The result holds their order numbers as strings.
     */
    private List<String> collectSelfDeliveryIds(final RealmList<Order> orders) {
        List<String> selfDeliveryList = new ArrayList<>();
        for (Order order : orders) {
            String deliveryService = order.getDeliveryMethod().toLowerCase(); // delivery to lower case
            if ("delivery".equals(deliveryService)) {
                String deliveryMode = order.getDeliveryType();
                if (!TextUtils.isEmpty(deliveryMode) && "selfdelivery".equals(deliveryMode.replace(" ", "").toLowerCase())) {
                    selfDeliveryList.add(String.valueOf(order.getOrderNumber()));
                }
            }
        }
        return selfDeliveryList;
    }

    /**
     * Order numbers are matched as strings against each link's sales number. A null or empty link
     * list saves the orders unchanged.
     */
    private void saveOrders(final RealmList<Order> orders, List<DeliveryScanLink> deliveryLinks) {
        if (deliveryLinks != null && deliveryLinks.size() > 0) {
            // set deliveryScanUrl to orders
            for (DeliveryScanLink deliveryScanLink : deliveryLinks) {
                for (Order order : orders) {
                    if (String.valueOf(order.getOrderNumber()).equals(deliveryScanLink.getSalesNo())) {
                        // set deliveryScanUrl to order comment
                        order.setComment(deliveryScanLink.getDeliveryScanUrl());
                    }
                }
            }
        }
        repository.saveSales(orders);
    }

    private void onGetSalesListFailed(String message) {
        Log.i(TAG, "onGetSalesListFailed : " + message);
    }

    /**
     * A null response or a null sales list saves nothing. An empty list still reaches saveOrders,
     * with no orders.
     */
    private void onSalesReceived(SalesResponse salesResponse) {
        if (salesResponse != null && salesResponse.getSales() != null) {
            final RealmList<Order> orders = new RealmList<>();
            for (SalesInvoice salesInvoice : salesResponse.getSales()) {
                Log.d(TAG, "outlet name: " + salesInvoice.getOutlet());
                Order order = new Order(salesInvoice);
                // Copies the response's last timestamp into each order's customer name field.
                order.setCustomerName(salesResponse.getLastTimestamp());
                orders.add(order);
            }
            fetchDeliveryScanUrls(orders);
        }
    }

    private void startScheduler5() {
        Log.d(TAG, "startScheduler() called");
        final Runnable syncTasks = new Runnable() {
            public void run() {
                executor.submit(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        Log.d(TAG, "run() called");

                        // Uses a short-lived Realm on the pool thread, closed before the request,
                        // rather than the service's own field.
                        Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());
                        LocationDao locationDao = new LocationDao(realm);
                        CodeLabelEntry codeLabel = locationDao.getFourthByLocation(preferences.getLocationId());
                        String lastSyncTimeStamp = null;
                        if (codeLabel != null) {
                            lastSyncTimeStamp = codeLabel.getValue();
                        }
                        if (!realm.isClosed()) {
                            realm.close();
                        }
                        fetchSales(preferences.getLocationId(), lastSyncTimeStamp);
                    }
                });
            }
        };

        if (syncTask == null) {
            // Runs at once and then every minute.
            syncTask = scheduler.scheduleAtFixedRate(syncTasks, 0, 1, TimeUnit.MINUTES);
        }
    }

    public static void startIfEnabled(Context context) {
        boolean enabled = OrderingConfig.getInstance().isReceiptAutoPrintFromThirdParty();
        if (enabled && !OrderingConfig.getInstance().isUseLocalDomain()) {
            Intent intent = new Intent(context.getApplicationContext(), ThirdPartySyncService.class);
            context.getApplicationContext().startService(intent);
        }
    }

    /**
     * Cancelling stops later ticks; a tick already submitted to the pool can still send its
     * request.
     */
    private void stopScheduler() {
        Future<?> task = syncTask;
        if (task != null) {
            task.cancel(true);
            syncTask = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() called");
        cancelNotification();
        preferences = OrderingConfig.getInstance();
        this.repository = new SalesDao(realm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called");
        // Removes this service from the shared foreground notification, or cancels it if no other
        // service is foreground.
        updateForegroundNotification(this, CHANNEL_ID);
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);

        // The scheduler and the pending request are stopped before the Realm is closed, because
        // saveOrders uses that Realm through repository.
        stopScheduler();
        disposeSalesRequest();
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        startForegroundWithNotification(this, CHANNEL_ID, getString(R.string.third_party_sync_service_notification_channel_name), getString(R.string.third_party_sync_service_notification_channel_description));
        startScheduler5();
        // START_STICKY lets the system restart the service after killing it, and the null check on
        // syncTask keeps a restart from scheduling twice.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "onTaskRemoved: ");
        // Ends the service when the app's task is removed, so onDestroy's cleanup runs.
        stopSelf();
    }

    /**
     * Clears any notification under id 10002 on create; the shared foreground notification uses
     * 10001.
     */
    protected void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(10002);
    }
}
