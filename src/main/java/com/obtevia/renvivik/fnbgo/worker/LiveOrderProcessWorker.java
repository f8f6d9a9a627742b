/*
 * Processes one incoming live order in the background, identified by the "salesNo" input.
 * createWork looks the order up in the local Room table and acts only when its status is NEW: it
 * marks it PROCESS, fetches the sale from the server, maps it to the cart Sale model, may attach a
 * delivery scan link, then prints and notifies as OrderingConfig says. On success the row moves to
 * WAITING_FOR_INVOKE. On any failure in that chain it is put back to NEW and the work asks for a
 * retry. The printing and notification helpers are called only from that chain, on the main
 * thread.
 */
package com.obtevia.renvivik.fnbgo.worker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.NotificationBroadcastReceiver;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;

import app.model.DeliveryScanLink;
import app.api.OrderRequests;
import app.api.SalesRequests;
import app.model.liveorder.LiveOrderServiceData;
import app.prefs.OrderingConfig;
import app.printing.OrderPrinter;
import app.printing.ReceiptPrinter;
import app.printing.ThermalReceiptPrinter;
import mappers.ProductMapper;
import app.cart.model.Sale;
import app.session.SessionManager;
import app.session.model.AccountInfo;

import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveOrderProcessWorker extends RxWorker {

    private Context context;
    private OrderingConfig settings;
    private AccountInfo userSession;

    public LiveOrderProcessWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        // Settings and the saved account are read once, when the worker is built. A null account
        // makes createWork fail before any server call.
        this.settings = OrderingConfig.getInstance();
        this.userSession = SessionManager.getInstance().getSavedAccount();
    }

    /**
     * Builds the live order alert. Auto-cancel removes it on tap. Only-alert-once keeps a repost
     * under the same id from sounding again while it is still shown.
     */
    private NotificationCompat.Builder buildNotification() {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // Request code 0 reuses the same PendingIntent each time; the receiver gets the tap that
        // stops the sound. Android 12 and later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // This channel id must match the one registered in createNotificationChannel2, or the
        // notification is not shown on Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "RENVIVIK_FNB_GO_LIVE_ORDER_NOTIFICATION")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Renvivik F&B GO")
                .setContentText("You have new order(s) coming in. Tap to stop notification sound")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("You have new order(s) coming in.\nTap to stop notification sound"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);

        return builder;
    }

    /**
     * Channels exist only from Android 8 (API 26); on older versions the priority set on the
     * builder applies instead. Registering the same id again only updates its name and
     * description, so this can run before every notification.
     */
    private void createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.live_order_notification_channel_name);
            String description = context.getString(R.string.live_order_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Default importance lets the alert make a sound. Public lockscreen visibility shows
            // the full text on a locked screen.
            NotificationChannel channel = new NotificationChannel("RENVIVIK_FNB_GO_LIVE_ORDER_NOTIFICATION", name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Prints to the first saved printer only. An empty printer list prints and logs nothing, and
     * an empty first address only logs.
     */
    private void printNetworkReceipt(Sale sale) {
        // Copied into a list so the first entry can be taken by index.
        List<String> printers = new ArrayList<>(settings.getAddedPrinters());
        if (printers.size() > 0) {
            String deviceAddress = printers.get(0);
            if (TextUtils.isEmpty(deviceAddress)) {
                Log.d("LiveOrderService", "networkPrinterPrintReceiptForLiveOrder: No network printer added in setting");
            } else {
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(context);
                // The print is retried up to 3 times; the result is only logged.
                receiptPrinter.printWithRetry(deviceAddress, 3, sale, null, null, false, new ReceiptPrinter.PrintCallback() {
                    @Override
                    public void onPrintSuccess() {

                    }

                    @Override
                    public void onPrintFailed() {
                        Log.d("LiveOrderService", "onPrinterError: Network Printer print receipt failed, please try again");
                    }
                });
            }
        }
    }

    /**
     * Picks the print route from the receipt printer setting string. A value that matches none of
     * the three cases prints nothing.
     */
    private void printReceipt3(Sale sale) {
        Log.d("LiveOrderService", "printReceipt() called with: saleDetails = [" + sale + "]");

        switch (settings.getReceiptPrinter()) {
            case "Network Printer":
                printNetworkReceipt(sale);
                break;
            case "Sunmi Device":
                ThermalReceiptPrinter.printThermalReceipt(context, sale, null, null, null, false);
                break;
            case "Generic":
                // A package name other than "Disable" sends the invoice to that package; "Disable"
                // falls back to printing with reprint.
                if (!"Disable".equals(settings.getPrinterPackageName())) {
                    OrderPrinter.printInvoiceOnChannel(this.context, sale, null, null, false, settings.getPrinterPackageName());
                } else {
                    OrderPrinter.printInvoiceWithReprint(this.context, sale, null, null, false);
                }
                break;
        }
    }

    /**
     * Creates the channel first, so the notify call has a channel to post to on Android 8 and
     * later.
     */
    private void showLiveOrderNotification() {
        createNotificationChannel2();

        // The fixed id 20001 means each new order replaces the previous alert instead of stacking
        // another one.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // notificationId is a unique int for each notification that you must define
        notificationManager.notify(20001, buildNotification().build());
    }

    /**
     * The returned Single emits its Result when the lookup chain below reports, not when this
     * method returns. The subject keeps only the first value, so each path reports once.
     */
    @Override
    public Single<Result> createWork() {
        try {

            // The sales number is the only input and is the key for both the local row and the
            // server requests.
            String salesNo = getInputData().getString("salesNo");
            // A missing or empty number ends the work with failure, which WorkManager does not
            // retry.
            if (TextUtils.isEmpty(salesNo)) {
                Log.d("LiveOrderService", "createWork: sales no empty");
                return Single.just(Result.failure());
            }

            // Without a saved account there is no access token for the server requests.
            if (userSession == null) {
                Log.d("LiveOrderService", "createWork: user session is null");
                return Single.just(Result.failure());
            }
            Log.d("LiveOrderService", "createWork: start without checking error");
            // The result is reported when the chain below has finished; a failure inside it asks
            // WorkManager to retry the order later.
            final io.reactivex.subjects.SingleSubject<Result> result = io.reactivex.subjects.SingleSubject.create();
            // The row is read on an io thread and handled on the main thread. The DAO returns a
            // Maybe, so exactly one of the three callbacks below decides the result.
            AppDatabase.getInstance().getLiveOrderServiceDao().findById(salesNo)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new MaybeObserver<LiveOrderServiceData>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onSuccess(LiveOrderServiceData liveOrderServiceData) {
                            // Only a NEW row is processed. It is first saved as PROCESS, so a
                            // later run for the same sales number sees a non-NEW status and skips
                            // it. The sale details are fetched from the server only after that
                            // save has finished.
                            Log.d("LiveOrderService", "onSuccess() called with: liveOrderServiceData = [" + liveOrderServiceData.toString() + "]");
                            // check model status
                            if (LiveOrderServiceData.Status.NEW.toString().equals(liveOrderServiceData.getStatus())) {
                                // process order
                                liveOrderServiceData.setStatus(LiveOrderServiceData.Status.PROCESS.toString());
                                // update model on db
                                AppDatabase.getInstance().getLiveOrderServiceDao().updateCharge(liveOrderServiceData)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                        .andThen(SalesRequests.getSalesDetail(userSession.getAccessToken(), salesNo))
                                        .flatMap(new io.reactivex.functions.Function<app.model.Sale, SingleSource<? extends Sale>>() {
                                            // Maps the server sale into the cart Sale used by the
                                            // printers. Only a self-delivery order makes a second
                                            // request; every other order passes straight on.
                                            @Override
                                            public SingleSource<? extends Sale> apply(final app.model.Sale saleDetails) {
                                                Sale saleDetailsCart = ProductMapper.create().toSale(saleDetails);
                                                // Matches when the customer name is "delivery" in
                                                // any case and the terminal, with spaces removed and
                                                // lowercased, is "selfdelivery". For example, a
                                                // terminal of "Self Delivery" qualifies.
                                                if ("delivery".equals(saleDetailsCart.getCustomerName().toLowerCase())
                                                        && !TextUtils.isEmpty(saleDetailsCart.getTerminal())
                                                        && "selfdelivery".equals(saleDetailsCart.getTerminal().replace(" ", "").toLowerCase())) {
                                                    // get delivery scan url
                                                    return OrderRequests.getDeliveryScans(userSession.getAccessToken(), Collections.singletonList(salesNo))
                                                            .flatMap(new io.reactivex.functions.Function<List<DeliveryScanLink>, SingleSource<? extends Sale>>() {
                                                                @Override
                                                                public SingleSource<? extends Sale> apply(List<DeliveryScanLink> deliveryScanLinks) {
                                                                    // An empty or null link list leaves the sale
                                                                    // unchanged.
                                                                    if (deliveryScanLinks != null && deliveryScanLinks.size() > 0) {
                                                                        for (DeliveryScanLink link : deliveryScanLinks) {
                                                                            // Ids are compared as strings, so the two numeric
                                                                            // types need not match. Each matching link
                                                                            // overwrites the remark, so the last match wins.
                                                                            if (String.valueOf(saleDetailsCart.getId()).equals(String.valueOf(link.getSalesNo()))) {
                                                                                saleDetailsCart.setRemark(link.getDeliveryScanUrl());
                                                                            }
                                                                        }
                                                                    }

                                                                    // The sale is returned whether or not a link
                                                                    // matched.
                                                                    return Single.just(saleDetailsCart);
                                                                }
                                                            });
                                                } else {
                                                    return Single.just(saleDetailsCart);
                                                }
                                            }
                                        })
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .flatMap(new io.reactivex.functions.Function<Sale, SingleSource<? extends Sale>>() {
                                            // Printing and the notification run on the main
                                            // thread, and the sale passes through unchanged.
                                            @Override
                                            public SingleSource<? extends Sale> apply(Sale saleDetailsCart) {
                                                // Auto print and the sound are separate settings, so
                                                // either can run without the other.
                                                if (settings.isOrderReceiptAutoPrint()) {
                                                    printReceipt3(saleDetailsCart);
                                                }
                                                // Play notification sound
                                                if (settings.isOrderNotificationSound()) {
                                                    showLiveOrderNotification();
                                                    // The sound plays in its own service, started after
                                                    // the notification is posted.
                                                    ServiceLauncher.startNotificationSoundService(context);
                                                }
                                                return Single.just(saleDetailsCart);
                                            }
                                        })
                                        .doAfterSuccess(new Consumer<Sale>() {
                                            // Runs after the subscriber below has already reported
                                            // success, so the work result does not wait for this
                                            // save, and its outcome is only logged.
                                            @Override
                                            public void accept(Sale saleDetailsCart) {
                                                // update status to invoke here
                                                liveOrderServiceData.setStatus(LiveOrderServiceData.Status.WAITING_FOR_INVOKE.toString());
                                                AppDatabase.getInstance().getLiveOrderServiceDao().updateCharge(liveOrderServiceData)
                                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                                        .subscribe(new io.reactivex.CompletableObserver() {
                                                            @Override
                                                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                                                            }

                                                            @Override
                                                            public void onComplete() {
                                                                Log.d("LiveOrderService", "update status 'WAITING FOR INVOKE' complete");
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                Log.d("LiveOrderService"
                                                                        , "update status 'WAITING FOR INVOKE' error() called with: e = [" + e + "]");
                                                            }
                                                        });
                                            }
                                        })
                                        .doOnError(new Consumer<Throwable>() {
                                            // Catches an error from any earlier step: the PROCESS
                                            // save, the server requests, the mapping or the print
                                            // and notify step. Putting the row back to NEW lets
                                            // the retried run pass the status check again. This
                                            // save is fire and forget.
                                            @Override
                                            public void accept(Throwable throwable) {
                                                // failed, set status back to new
                                                liveOrderServiceData.setStatus(LiveOrderServiceData.Status.NEW.toString());
                                                AppDatabase.getInstance().getLiveOrderServiceDao().updateCharge(liveOrderServiceData)
                                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                                        .subscribe(new io.reactivex.CompletableObserver() {
                                                            @Override
                                                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                                                            }

                                                            @Override
                                                            public void onComplete() {
                                                                Log.d("LiveOrderService", "update status 'NEW' complete");
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                Log.d("LiveOrderService"
                                                                        , "update status 'NEW' error() called with: e = [" + e + "]");
                                                            }
                                                        });
                                            }
                                        })
                                        .subscribe(new Consumer<Sale>() {
                                            @Override
                                            public void accept(Sale sale) {
                                                // Reached only after the print and notify step has
                                                // returned the sale.
                                                result.onSuccess(Result.success());
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                                result.onSuccess(Result.retry());
                                            }
                                        });
                            } else {
                                // Any status other than NEW means a run has already taken this
                                // order, so the work is reported done without printing or
                                // notifying again.
                                result.onSuccess(Result.success());
                            }
                        }

                        @Override
                        public void onComplete() {
                            Log.d("LiveOrderService", "onComplete: ");
                            // No row exists for this sales number, so there is nothing to process
                            // and the work ends as done rather than retrying.
                            result.onSuccess(Result.success());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("LiveOrderService", "onError() called with: e = [" + e + "]");
                            // A failed database read ends the work as failed, with no retry.
                            result.onSuccess(Result.failure());
                        }

                    });

            // Returned before the chain above has reported; WorkManager waits on the subject for
            // the result.
            return result;
        } catch (Exception ex) {
            // Only exceptions thrown while the chain is being built land here. Errors inside the
            // callbacks go through their own onError paths.
            return Single.just(Result.failure());
        }
    }
}
