/*
 * Runs as a started foreground service that, once a minute, downloads up to 50 completed sales for
 * the configured location since a stored timestamp and saves them as local orders. startScheduler3
 * hands each tick to a worker pool, which reads the stored timestamp and calls fetchSales. The
 * RxJava result arrives on the main thread at handleSalesResult, which builds Order objects from
 * it. syncDeliveryScanUrls then looks up scan links for self-delivery orders. saveOutlets writes
 * the orders through SalesDao on the service's own Realm, which is opened at construction and
 * closed in onDestroy. The static schedulerFuture keeps one schedule per process.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.obtevia.renvivik.fnbgo.premium.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.common.api.ErrorMessageResolver;
import app.model.SalesInvoice;
import app.model.SalesResponse;
import app.model.DeliveryScanLink;
import app.api.ErrorInfo;
import app.api.OrderRequests;
import app.data.store.SalesDao;
import app.data.store.LocationDao;
import app.data.model.LookupEntry;
import app.data.model.Order;
import app.data.realm.RealmProvider;
import app.session.SessionManager;
import app.prefs.OrderingConfig;
import app.renvivik.api.SalesApi;
import app.common.api.RequestQueueManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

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

public class LiveOrderSyncService extends ForegroundServiceBase {

    /**
     * Runs each tick's Realm read and request start off the timer thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Static, so it holds across instances of the service; non-null means a schedule is active,
     * and stopScheduler clears it.
     */
    private static Future<?> schedulerFuture;
    private OrderingConfig settings;

    /**
     * Handle to the sales request in flight; fetchSales and onDestroy dispose it.
     */
    private Disposable disposable;

    /**
     * Opened when Android constructs the service on the main thread; a Realm may only be used on
     * the thread that opened it, and saveOutlets is reached only from main-thread callbacks.
     * Closed in onDestroy.
     */
    private Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());
    /**
     * Built over realm in onCreate, so it is null before then.
     */
    private SalesDao syncRepository;

    public static void stop(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), LiveOrderSyncService.class);
        context.getApplicationContext().stopService(intent);
    }

    private void disposeSalesRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void syncDeliveryScanUrls(final RealmList<Order> orders) {
        List<String> salesNumbers = selectSelfDeliveryOutlets(orders);

        // With no self-delivery orders no request is made, and the orders are saved as they are.
        if (salesNumbers.size() <= 0) {
            this.saveOutlets(orders, null);
            return;
        }
        // Both the success and the failure callback save the orders, so a failed link lookup only
        // leaves the URLs out and never drops the batch.
        SalesApi.fetchDeliveryOrders(this, salesNumbers, new Response.Listener<List<DeliveryScanLink>>() {
            @Override
            public void onResponse(List<DeliveryScanLink> response) {
                LiveOrderSyncService.this.saveOutlets(orders, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = ErrorMessageResolver.getErrorMessage(LiveOrderSyncService.this, error);
                Log.i("LiveOrderSyncService", "getDeliveryScanUrl Failed : " + message);
                LiveOrderSyncService.this.saveOutlets(orders, null);
            }
        }, this, true);
    }

    private void fetchSales(String locationName, String startTimestamp) {
        Log.d("LiveOrderSyncService", "getSales() called with: locationId = [" + locationName + "], startTimestamp = [" + startTimestamp + "]");
        // Disposing the previous request first means a slow answer from an earlier tick is no
        // longer delivered once a new one starts.
        disposeSalesRequest();

        // midnight of the current day
        Calendar finishTime = Calendar.getInstance();
        finishTime.set(Calendar.HOUR_OF_DAY, 0);
        finishTime.set(Calendar.MINUTE, 0);
        finishTime.set(Calendar.SECOND, 0);
        finishTime.set(Calendar.MILLISECOND, 0);

        Date finishTimestamp = finishTime.getTime();


        // Without a saved account there is no access token, so the tick ends without a request and
        // nothing is saved.
        if (SessionManager.getInstance().getSavedAccount() == null) {
            return;
        }
        final int limit = 50;
        String type = "completed";
        // The request runs on an RxJava io thread and its result is observed on the Android main
        // thread, so handleSalesResult and the saves after it run there.
        OrderRequests.getOrdersByDate(SessionManager.getInstance().getSavedAccount().getAccessToken(), startTimestamp, locationName, type, finishTimestamp, limit, "XILNEXBYODSALES")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SalesResponse>() {
                    @Override
                    public void onSubscribe(Disposable subscription) {
                        // Kept so the next tick or onDestroy can cancel this request.
                        disposable = subscription;
                    }

                    @Override
                    public void onSuccess(SalesResponse value) {
                        LiveOrderSyncService.this.handleSalesResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and nothing is saved for this tick.
                        ErrorInfo info = ErrorInfo.fromThrowable(LiveOrderSyncService.this, e);
                        LiveOrderSyncService.this.onGetSalesListFailed(info.getMessage());
                    }
                });
    }

    /**
     * Collects order numbers, as strings, for orders whose delivery method is "delivery" in any
     * case and whose delivery type reads "selfdelivery" after removing spaces and lowercasing, e.g. "Self
     * Delivery". Every order must have a non-null delivery method.
     */
    private List<String> selectSelfDeliveryOutlets(RealmList<Order> orders) {
        List<String> salesNumbers = new ArrayList<>();
        for (Order order : orders) {
            if ("delivery".equals(order.getDeliveryMethod().toLowerCase())) {
                if (!TextUtils.isEmpty(order.getDeliveryType()) && "selfdelivery".equals(order.getDeliveryType().replace(" ", "").toLowerCase())) {
                    salesNumbers.add(String.valueOf(order.getOrderNumber()));
                }
            }
        }
        return salesNumbers;
    }

    private void saveOutlets(RealmList<Order> orders, List<DeliveryScanLink> scanLinks) {
        //update outlet with url

        if (scanLinks != null && scanLinks.size() > 0) {
            // Matches links to orders by comparing the order number as a string with getSalesNo,
            // e.g. order 1042 matches a link whose sales number is "1042", and puts that link's
            // URL in the order comment. If two links share a number, the later one wins; null or
            // empty links leave every order unchanged.
            for (DeliveryScanLink scanLink : scanLinks) {
                for (Order order : orders) {
                    if (String.valueOf(order.getOrderNumber()).equals(scanLink.getSalesNo())) {
                        order.setComment(scanLink.getDeliveryScanUrl());
                    }
                }
            }
        }

        // Saves the whole batch, linked or not.
        syncRepository.saveSales(orders);
    }


    private void onGetSalesListFailed(String message) {
        Log.i("LiveOrderSyncService", "onGetSalesListFailed : " + message);
    }

    private void handleSalesResult(SalesResponse response) {
        // A null response or a null sales list saves nothing.
        if (response != null && response.getSales() != null) {
            RealmList<Order> outlets = new RealmList<>();
            for (SalesInvoice invoice : response.getSales()) {
                Log.d("LiveOrderSyncService", "outlet name: " + invoice.getOutlet());
                Order outlet = new Order(invoice);
                // Each order of the batch carries the response's last timestamp in its customer
                // name field.
                outlet.setCustomerName(response.getLastTimestamp());
                outlets.add(outlet);
            }

            // Orders are not saved here; syncDeliveryScanUrls saves them once the scan links have
            // arrived or failed.
            syncDeliveryScanUrls(outlets);
        }
    }

    private void startScheduler3() {
        Log.d("LiveOrderSyncService", "startScheduler() called");

        if (schedulerFuture == null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The timer task only submits work, so an exception inside the submitted task
                    // stays in its Future and later ticks still run.
                    executor.submit(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            Log.d("LiveOrderSyncService", "run() called");
                            Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());
                            LocationDao locationDao = new LocationDao(realm);

                            String lastTimestamp = null;
                            String locationName = settings.getLocationId();
                            // The start timestamp is the description of the location's second
                            // lookup entry; with no entry it stays null.
                            LookupEntry secondLookupEntry = locationDao.getSecondByLocation(locationName);
                            if (secondLookupEntry != null) {
                                lastTimestamp = secondLookupEntry.getDescription();
                            }
                            if (!realm.isClosed()) {
                                realm.close();
                            }

                            // Passes the location id as the location argument of fetchSales.
                            fetchSales(settings.getLocationId(), lastTimestamp);
                        }
                    });
                }
            };
            // The first tick runs at once, then one every minute.
            schedulerFuture = scheduler.scheduleAtFixedRate(runnable, 0, 1, TimeUnit.MINUTES);
        }
    }


    /**
     * Starts only when printing receipts automatically from live orders is enabled and the local
     * domain is not used.
     */
    public static void start(Context context) {
        if (OrderingConfig.getInstance().isReceiptAutoPrintFromLiveOrder() && !OrderingConfig.getInstance().isUseLocalDomain()) { // Cloud version only
            Intent intent = new Intent(context.getApplicationContext(), LiveOrderSyncService.class);
            context.getApplicationContext().startService(intent);
        }

    }


    private void stopScheduler() {
        if (schedulerFuture != null) {
            schedulerFuture.cancel(true);
            schedulerFuture = null;
        }
    }




    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("LiveOrderSyncService", "onCreate() called");
        startForegroundNotification();
        settings = OrderingConfig.getInstance();
        // Relies on the field initializer having opened realm; saveOutlets needs syncRepository
        // set before any sales result arrives.
        syncRepository = new SalesDao(realm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LiveOrderSyncService", "onDestroy() called");
        updateForegroundNotification(this, "RENVIVIK_FNB_GO_LIVE_ORDER_SYNC_SERVICE");
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);

        // Ticks and the sales request in flight are stopped before realm is closed below, so a
        // late sales result no longer reaches handleSalesResult.
        stopScheduler();

        disposeSalesRequest();

        if (!realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("LiveOrderSyncService", "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");

        startForegroundWithNotification(this, "RENVIVIK_FNB_GO_LIVE_ORDER_SYNC_SERVICE", getString(R.string.live_order_sync_service_notification_channel_name), getString(R.string.live_order_sync_service_notification_channel_description));

        // Repeated start commands add no schedules while schedulerFuture is set.
        startScheduler3();

        // START_STICKY makes the system recreate the service after it is killed, which schedules
        // polling again.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i("LiveOrderSyncService", "onTaskRemoved: ");
        // Removing the app task stops the service, and onDestroy releases the scheduler, request
        // and Realm.
        stopSelf();
    }

    // cancels the notification with id 10002
    protected void startForegroundNotification() {
        final int NOTIFICATION_ID2 = 10002;
        NotificationManagerCompat.from(LiveOrderSyncService.this).cancel(NOTIFICATION_ID2);
    }
}
