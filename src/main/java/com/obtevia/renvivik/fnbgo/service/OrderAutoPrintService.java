/*
 * Prints a receipt for each order stored in Realm for the configured outlet, one at a time. Every
 * start command queries the pending orders and registers a change listener on them, so
 * executeTask2 runs once at once and again on every Realm change. executeTask2 picks the order at
 * currentSaleIndex unless a print is running. executeAutoPrint2 sends a print tracker through
 * SalesApi. On success the order is mapped to a Sale, printed on the configured printer, deleted
 * from Realm, and the outlet's timestamp entry is updated; that deletion fires the listener for
 * the next order. On failure the index moves on and a retry runs 5 s later. printInProgress and
 * currentSaleIndex are static, so every instance in the process shares them.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;

import com.android.volley.Response;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.common.api.RequestQueueManager;
import app.renvivik.api.SalesApi;
import app.model.PrintRequest;
import app.model.PrintTracker;
import app.data.store.LocationDao;
import app.data.store.SalesDao;
import app.data.model.CodeLabelEntry;
import app.data.model.LookupEntry;
import app.data.model.Order;
import app.data.realm.RealmProvider;
import app.model.liveorder.LiveOrderResponse;
import app.prefs.OrderingConfig;
import app.printing.OrderPrinter;
import app.printing.ReceiptPrinter;
import app.printing.ThermalReceiptPrinter;
import mappers.OrderMapper;
import app.cart.model.Sale;

public class OrderAutoPrintService extends ForegroundServiceBase {

    /**
     * Live query of the outlet's stored orders that carries the change listener; it is replaced on
     * every onStartCommand.
     */
    private RealmResults<Order> pendingSales;
    private SalesDao salesRepository;
    private LocationDao timestampRepository;
    private OrderingConfig settings;

    /**
     * Opened when the service is constructed, on the main thread, and shared by both DAOs. A Realm
     * instance is bound to its thread, which is why the retry is posted to the main looper rather
     * than run elsewhere.
     */
    private final Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());

    /**
     * True from the tracker request until its success or failure callback. While it is set,
     * executeTask2 starts nothing, so a change event fired during a request cannot print the same
     * order twice.
     */
    private static boolean printInProgress = false;

    /** Runs the delayed next try after a failed tracker call; cleared in onDestroy. */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("AutoPrintService", "onCreate() called");

        // Clears notification id 10002, the id under which OrderService.showErrorNotification
        // posts its error notification.
        cancelNotification();

        settings = OrderingConfig.getInstance();
        // Both DAOs work on the single realm field, so they see the same data and are closed
        // together in onDestroy.
        salesRepository = new SalesDao(realm);
        timestampRepository = new LocationDao(realm);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("AutoPrintService", "onDestroy() called");

        updateForegroundNotification(this, "RENVIVIK_FNB_GO_LIVE_ORDER_AUTO_PRINT_SERVICE");
        // Volley's cancelAll drops every queued or running request whose tag is this service
        // object.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);
        // A cancelled request runs no callback, so the flag is cleared here for the next instance.
        printInProgress = false;
        // Removes a pending 5 s retry so it cannot query the realm after it is closed.
        retryHandler.removeCallbacksAndMessages(null);

        // Closed last, after the queued requests and retries that use it are cancelled.
        if (!realm.isClosed()) realm.close();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotes the service to the foreground on every start command, before the pending orders
        // are queried.
        startForegroundWithNotification(this,
                "RENVIVIK_FNB_GO_LIVE_ORDER_AUTO_PRINT_SERVICE",
                getString(R.string.live_order_auto_print_service_notification_channel_name),
                getString(R.string.live_order_auto_print_service_notification_channel_description));

        Log.d("AutoPrintService", "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");

        String outletName = settings.getLocationName();
        Log.d("AutoPrintService", "outlet name: " + outletName);

        // Orders filtered by the configured location name; a different location name on a later
        // start command gives a different set.
        pendingSales = salesRepository.getSalesByLocation(outletName);

        // Realm calls this on the service's looper after each commit that touches the query,
        // including the delete in onInsertionSuccess2. That delete is what moves printing on to
        // the next order.
        pendingSales.addChangeListener(new RealmChangeListener<RealmResults<Order>>() {
            @Override
            public void onChange(RealmResults<Order> salesPOS) {
                Log.d("AutoPrintService", "onChange() called with: salesPOS = [" + salesPOS + "]");
                executeTask2(salesPOS);
            }
        });

        // Handles orders already stored before any change happens.
        executeTask2(pendingSales);

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("AutoPrintService", "onTaskRemoved() called with: rootIntent = [" + rootIntent + "]");

        // Swiping the app from recents ends the service, and onDestroy then cleans up.
        stopSelf();
    }

    // Position in the pending sales list of the sale to print next
    private static int currentSaleIndex = 0;

    /**
     * Picks the order to print. An empty list does nothing. An index inside the list prints that
     * order unless a print is running. An index past the end resets to 0 and recurses once; the
     * list is not empty, so the second call lands in range. Example: 3 orders and index 3: 3 + 1
     * <= 3 fails, so the index becomes 0 and order 0 is printed.
     */
    private void executeTask2(RealmResults<Order> salesList) {
        Log.d("AutoPrintService", "executeTask() called with: salesPOS = [" + salesList + "]");
        if (salesList.size() == 0) {

        } else if (currentSaleIndex + 1 <= salesList.size()) {
            // A busy flag drops this call without queuing it; the delete or retry that ends the
            // running print triggers the next attempt.
            if (!printInProgress)
                executeAutoPrint2(salesList.get(currentSaleIndex));
        } else {
            // Past the end of the list: start again from the first sale
            currentSaleIndex = 0;
            executeTask2(salesList);
        }
    }

    private void executeAutoPrint2(final Order order) {
        Log.d("AutoPrintService", "executeAutoPrint() called with: salesPO = [" + order + "]");

        // Set before the asynchronous request, so a change event delivered in between sees the
        // flag.
        printInProgress = true;

        // One tracker per order, keyed by its order number and the current location name, sent as
        // a single-element list.
        PrintTracker printTracker = new PrintTracker(
                order.getOrderNumber(),
                "Sales",
                "XILNEXFNBGO",
                settings.getLocationName());

        List<PrintTracker> printTrackers = new ArrayList<>();
        printTrackers.add(printTracker);

        // Volley delivers both listeners on the main thread, the same thread the realm belongs to.
        SalesApi.sendPrintTracker(
                this,
                new PrintRequest(printTrackers),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onInsertionSuccess2(order);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        onInsertionFailed2();
                    }
                },
                this,
                true);

    }

    private void onInsertionFailed2() {
        Log.d("AutoPrintService", "onInsertionFailed() called");

        printInProgress = false;
        // Skips the failed order so a different one is tried next. Example: with 2 orders and
        // index 1 failing, the index becomes 2, and the retry's executeTask2 wraps it to 0.
        currentSaleIndex++;
        // The next try waits 5 s, so a sale that keeps failing does not loop at full speed.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs a fresh query instead of reusing pendingSales, so it also sees orders that
                // arrived during the wait.
                executeTask2(salesRepository.getSalesByLocation(settings.getLocationName()));
            }
        }, 5000);
    }

    private void onInsertionSuccess2(final Order order) {
        Log.d("AutoPrintService", "onInsertionSuccess() called with: salesPO = [" + order + "]");

        // Cleared before the delete below, so the change event that delete fires can start the
        // next order straight away.
        printInProgress = false;

        // The Sale is built from the Realm order before deleteBySalesNo removes it, so nothing
        // reads the deleted object.
        Sale salesDetails = OrderMapper.create().toSale(order);
        salesDetails.setRemark(order.getComment());
        // Reads the delivery charge table on an io thread and prints on the main thread. This
        // chain is not awaited: the delete and timestamp update below run before the print.
        Single.zip(Single.just(salesDetails), AppDatabase.getInstance().getDeliveryChargeDao().getAll(), new io.reactivex.functions.BiFunction<Sale, List<LiveOrderResponse>, Sale>() {

            @Override
            public Sale apply(Sale sale, List<LiveOrderResponse> categories) {
                // Only the first row matters; an empty table leaves the sale's items unchanged.
                if (categories.size() > 0) {
                    sale.removeItemsByCategory(categories.get(0));
                }
                return sale;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Sale>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onSuccess(Sale sale) {
                printReceipt2(sale);
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        // Both values are read before the delete, while the order is still valid.
        String orderSource = order.getCustomerName();
        String currency = order.getCurrency();

        // Deleting the printed order fires the pending sales listener, which drives the next
        // print.
        boolean isDeleted = salesRepository.deleteBySalesNo(order.getOrderNumber());
        Log.d("AutoPrintService", isDeleted ? "sales remove success" : "sales remove failed");

        // Receives the order's customer name as orderSource and its currency as the value that
        // selects which entry to save.
        updateTimestamp2(orderSource, currency);
    }

    private void printReceipt2(Sale saleDetails) {
        Log.d("AutoPrintService", "printReceipt() called with: saleDetails = [" + saleDetails + "]");

        // A printer setting that matches no case prints nothing.
        switch (settings.getReceiptPrinter()) {
            case "Sunmi Device":
                ThermalReceiptPrinter.printThermalReceipt(this, saleDetails, null, null, null, false);
                break;
            case "Generic":
                OrderPrinter.printInvoiceWithReprint(this, saleDetails, null, null, Boolean.FALSE);
                break;
            case "Network Printer":
                printNetworkReceipt(saleDetails);
                break;
        }
    }

    private void printNetworkReceipt(Sale saleData) {
        // Copied to a list to take the first entry; only that first printer is used, and with no
        // printers configured nothing happens and no toast is shown.
        Collection<String> ipCollection = settings.getAddedPrinters();
        List<String> ips = new ArrayList<>(ipCollection);

        if (ips.size() > 0) {
            // An empty first entry shows a toast instead of printing.
            String ipAddress = ips.get(0);
            if (TextUtils.isEmpty(ipAddress)) {
                Toast.makeText(this, "No network printer added in setting", Toast.LENGTH_SHORT).show();
            } else {

                // The print is retried up to 3 times.
                new ReceiptPrinter(this)
                        .printWithRetry(ipAddress, 3,
                                saleData,
                                null, null, false, new ReceiptPrinter.PrintCallback() {
                                    @Override
                                    public void onPrintFailed() {
                                        // Shown only after ReceiptPrinter gives up; the order is
                                        // already deleted by then, so it is not printed again
                                        // automatically.
                                        Toast.makeText(OrderAutoPrintService.this, "Network Printer print receipt failed, please try again", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onPrintSuccess() {
                                    }
                                });
            }
        }
    }

    /**
     * Saves an entry for the location and orderSource once no stored orders are left for that
     * orderSource, location and currency. The type of entry depends on the currency value.
     */
    private void updateTimestamp2(final String orderSource, final String currency) {
        Log.d("AutoPrintService", "updateTimestamp() called with: timestamp = [" + orderSource + "], orderSource = [" + currency + "]");

        // An empty or null currency saves nothing.
        if (TextUtils.isEmpty(currency)) return;

        // Runs after the printed order was deleted, so that order is not counted.
        List<Order> pendingSales2 = salesRepository.getSales2(orderSource, settings.getLocationName(), currency);

        if (pendingSales2.size() > 0) {
            //do nothing
        } else {
            // Only the two listed currency values save an entry; any other value leaves the store
            // unchanged.
            switch (currency) {
                case "XILNEXBYODSALES":
                    timestampRepository.saveSecond(new LookupEntry(settings.getLocationId(), orderSource));
                    break;
                case "XILNEXLIVESALES":
                    timestampRepository.saveFourth(new CodeLabelEntry(settings.getLocationId(), orderSource));
                    break;
            }
        }
    }

    /**
     * Starts the service when at least one auto-print option is on; stopAutoPrintService stops it
     * only when both are off, so the two checks are exact opposites.
     */
    public static void startAutoPrintService(Context context) {
        if (OrderingConfig.getInstance().isReceiptAutoPrintFromLiveOrder() || OrderingConfig.getInstance().isReceiptAutoPrintFromThirdParty()) {
            Intent serviceIntent = new Intent(context.getApplicationContext(), OrderAutoPrintService.class);
            context.getApplicationContext().startService(serviceIntent);
        }
    }

    public static void stopAutoPrintService(Context context) {
        // Through the application context the intent does not depend on the caller's lifetime.
        if (!OrderingConfig.getInstance().isReceiptAutoPrintFromLiveOrder() && !OrderingConfig.getInstance().isReceiptAutoPrintFromThirdParty()) {
            Intent serviceIntent = new Intent(context.getApplicationContext(), OrderAutoPrintService.class);
            context.getApplicationContext().stopService(serviceIntent);
        }
    }

    /**
     * Runs in onCreate, so a new auto-print service removes an error notification posted earlier
     * under id 10002.
     */
    protected void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(10002);
    }
}
