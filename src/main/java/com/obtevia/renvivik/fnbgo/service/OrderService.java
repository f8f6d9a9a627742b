/*
 * Keeps a SignalR hub connection open for one outlet and turns hub messages into rows of a Room
 * table that drive further work. Each ReceiveOrderFromClient message is written to the table by
 * onDataReceived. observeLiveOrders watches the table: for NEW rows it enqueues a unique
 * LiveOrderProcessWorker, and for WAITING_FOR_INVOKE rows it calls invokeCompleteLiveOrder, which
 * sends CompleteLiveOrder to the hub and marks the row DONE. The connection starts on a background
 * thread and restarts 3 s after each close while shouldReconnect is true; onDestroy clears that
 * flag first. On creation, company info is also checked, and the outlet setting is enabled when
 * its service bus flag is off.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.WorkManager;

import com.obtevia.signalr.client.android.sdk.Action;
import com.obtevia.signalr.client.android.sdk.ConnectionState;
import com.obtevia.signalr.client.android.sdk.ErrorCallback;
import com.obtevia.signalr.client.android.sdk.LogLevel;
import com.obtevia.signalr.client.android.sdk.Logger;
import com.obtevia.signalr.client.android.sdk.MessageReceivedHandler;
import com.obtevia.signalr.client.android.sdk.SignalRFuture;
import com.obtevia.signalr.client.android.sdk.StateChangedCallback;
import com.obtevia.signalr.client.android.sdk.hubs.HubConnection;
import com.obtevia.signalr.client.android.sdk.hubs.HubProxy;
import com.obtevia.signalr.client.android.sdk.hubs.SubscriptionHandler6;
import com.obtevia.signalr.client.android.sdk.transport.ClientTransport;
import com.obtevia.signalr.client.android.sdk.transport.ServerSentEventsTransport;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.worker.LiveOrderProcessWorker;

import com.google.gson.JsonElement;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.Semaphore;

import app.model.CompanyInfo;
import app.model.CompanyInfoWrapper;
import app.api.CompanyRepository;
import app.api.OrderRequests;
import app.model.liveorder.LiveOrderServiceData;
import app.prefs.OrderingConfig;
import app.session.SessionManager;
import app.session.model.AccountInfo;

public class OrderService extends ForegroundServiceBase {

    /**
     * Created once in onCreate and reused by every start, stop and reconnect; it stays null when
     * no session was found.
     */
    private HubConnection hubConnection;
    /**
     * The same server-sent events transport is passed to every start of the connection.
     */
    private ClientTransport transport;
    private HubProxy hubProxy;
    private Thread connectionThread;
    /**
     * Created with zero permits after each successful start. The closed handler releases a permit,
     * and stopConnection acquires one, so the stop thread waits until the connection reports
     * closed.
     */
    private Semaphore disconnectSignal;
    /**
     * Holds the service bus request, the table subscription and the retry timers; onDestroy clears
     * it, which disposes them all.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Company id without its COM_ prefix, used both in the hub query string and as the table
     * filter in observeLiveOrders.
     */
    private String outletId;
    private AccountInfo userSession;
    private OrderingConfig settings;
    /**
     * Read by the closed handler on the connection's callback thread to decide whether to
     * reconnect.
     */
    private boolean shouldReconnect = false;
    /**
     * Sales ids whose confirmation is in flight, waiting for its retry or done, so each is sent
     * once; an order received again after it was done is sent again.
     */
    private final java.util.Set<String> confirming = java.util.concurrent.ConcurrentHashMap.newKeySet();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any handler is registered, so a close during the first start already leads to
        // a reconnect.
        shouldReconnect = true;

        Logger logger = new Logger() {
            @Override
            public void log(String s, LogLevel logLevel) {
                Log.d("LiveOrderService", logLevel.toString() + ": " + s);
            }
        };

        userSession = SessionManager.getInstance().getSavedAccount();
        settings = OrderingConfig.getInstance();

        // Without a session or company id, the service shows an error and stops before any
        // connection or subscription is built.
        if (userSession == null || TextUtils.isEmpty(userSession.getCompanyId())) {
            showErrorNotification("User Session not found");
            stopSelf();
            return;
        }

        // Example: company id COM_42 with location id 7 gives outletId 42 and the query string
        // commOutletId=42_7.
        outletId = userSession.getCompanyId().replace("COM_", "");
        String queryString = "commOutletId=" + outletId + "_" + settings.getLocationId();

        // The query string identifies the outlet to the hub server for this connection.
        hubConnection = new HubConnection("https://notifications.orderhub.example", queryString, true, logger);
        // Shared by the initial start and every reconnect.
        transport = new ServerSentEventsTransport(logger);

        // The registered callback only logs transitions and does not change any state.
        hubConnection.stateChanged(stateChangedCallback);

        hubConnection.connected(new Runnable() {
            @Override
            public void run() {
                Log.d("LiveOrderService", "connection connected");
            }
        });

        // Raw messages are only logged; hub method calls reach onDataReceived through the proxy
        // subscription instead.
        hubConnection.received(new MessageReceivedHandler() {
            @Override
            public void onMessageReceived(JsonElement json) {
                Log.d("LiveOrderService", "onMessageReceived: " + json.toString());
            }
        });

        hubConnection.connectionSlow(new Runnable() {
            @Override
            public void run() {
                Log.d("LiveOrderService", "connection slow");
            }
        });

        hubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                Log.d("LiveOrderService", "connection reconnected");
            }
        });

        hubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                Log.d("LiveOrderService", "connection reconnecting");
            }
        });

        hubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.d("LiveOrderService", "connection error: " + throwable.getMessage());
            }
        });

        // Runs on the connection's callback thread after the connection closes, whether from
        // stopConnection or a dropped link.
        hubConnection.closed(new Runnable() {
            @Override
            public void run() {
                Log.d("LiveOrderService", "connection closed");

                // Lets a waiting stopConnection thread finish; with no stop waiting, the permit
                // stays unused until the next start replaces the semaphore.
                if (disconnectSignal != null) {
                    disconnectSignal.release();
                }

                // Reconnect after a short delay unless the service is being destroyed
                if (shouldReconnect) {
                    // Sleeps 3 s on the callback thread, then starts a fresh connection thread; an
                    // interrupt skips the reconnect.
                    try {
                        Thread.sleep(3000);
                        startConnection();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The proxy and its subscription are set up before startConnection, so the hub method is
        // bound when the first connection opens.
        hubProxy = hubConnection.createHubProxy("OrderHub");

        // Registers the handler for the six-argument ReceiveOrderFromClient call; the class
        // arguments tell the proxy how to deserialize each value in order.
        Thread readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                hubProxy.on("ReceiveOrderFromClient", new SubscriptionHandler6<String, String, String, String, String, Boolean>() {
                    @Override
                    public void run(String comId, String outletId, String salesId, String pickupTime, String messageToken, Boolean isDeadLetterQueue) {
                        Log.d("LiveOrderService", "Message received with: comId = [" + comId + "], outletId = [" + outletId + "], salesId = [" + salesId + "], pickupTime = [" + pickupTime + "], messageToken = [" + messageToken + "], isDeadLetterQueue = [" + isDeadLetterQueue + "]");
                        onDataReceived(comId, outletId, salesId, pickupTime, messageToken, isDeadLetterQueue);
                    }
                }, String.class, String.class, String.class, String.class, String.class, Boolean.class);
            }
        });
        readThread.start();

        // Passes the session's access token as tenantName and the location name as companyNo.
        initServiceBus(userSession.getAccessToken(), settings.getLocationId(), settings.getLocationName());

        // Connecting and observing the table begin together; an invoke attempted before the
        // connection is ready fails and is retried every 3 s by invokeCompleteLiveOrder.
        startConnection();
        observeLiveOrders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before stopConnection, so the closed handler sees false and does not reconnect.
        shouldReconnect = false;

        stopConnection();
        // Disposes the table subscription, the service bus request and any pending 3 s retry
        // timers.
        disposables.clear();

        updateForegroundNotification(this, "RENVIVIK_FNB_GO_LIVE_ORDER_SERVICE");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start commands only refresh the foreground notification; the connection is built once in
        // onCreate, so repeated starts do not reconnect.
        startForegroundWithNotification(this,
                "RENVIVIK_FNB_GO_LIVE_ORDER_SERVICE",
                getString(R.string.live_order_service_notification_channel_name),
                getString(R.string.live_order_service_notification_channel_description));
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and connects again.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    private void startConnection() {
        Log.d("LiveOrderService", "signalr connection start");
        // Each call creates a new thread; a failed start is only logged here.
        connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks this thread until the start future finishes.
                    hubConnection.start(transport).get();
                    // A fresh semaphore per successful connection, so one left over from an
                    // earlier close cannot satisfy the next stop.
                    disconnectSignal = new Semaphore(0);
                } catch (Exception e) {
                    Log.d("LiveOrderService", "connect error: " + e.getMessage());
                }
            }
        });
        connectionThread.start();
    }

    private void stopConnection() {
        // Runs on its own thread because acquire blocks until the closed handler releases a
        // permit.
        Thread disconnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    hubConnection.stop();
                    // Returns only after the closed handler has released a permit for this
                    // connection.
                    disconnectSignal.acquire();
                } catch (Exception e) {
                    Log.d("LiveOrderService", "disconnect error: " + e.getMessage());
                }
            }
        });
        disconnectThread.start();
    }

    public static void startOrderService(Context context) {
        // Starts only when auto-print or notification sound is on and the local domain setting is
        // off.
        if ((OrderingConfig.getInstance().isOrderReceiptAutoPrint() || OrderingConfig.getInstance().isOrderNotificationSound()) && !OrderingConfig.getInstance().isUseLocalDomain()) {
            Intent serviceIntent = new Intent(context.getApplicationContext(), OrderService.class);
            context.getApplicationContext().startService(serviceIntent);
        }
    }

    public static void stopOrderService(Context context) {
        // Checks only the two feature flags; forceStopOrderService below stops the service without
        // any check.
        if (!OrderingConfig.getInstance().isOrderReceiptAutoPrint() && !OrderingConfig.getInstance().isOrderNotificationSound()) {
            Intent serviceIntent = new Intent(context.getApplicationContext(), OrderService.class);
            context.getApplicationContext().stopService(serviceIntent);
        }
    }

    public static void forceStopOrderService(Context context) {
        // Stops the service whatever the settings are.
        Intent serviceIntent = new Intent(context.getApplicationContext(), OrderService.class);
        context.getApplicationContext().stopService(serviceIntent);
    }

    private void initServiceBus(final String tenantName, String locationId, final String companyNo) {
        // Fetches company info on an io thread; a null info is turned into an error, which reaches
        // onError and is shown as a notification.
        CompanyRepository.getCompanyInfo(tenantName, locationId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapCompletable(new Function<CompanyInfoWrapper, CompletableSource>() {
                    @Override
                    public CompletableSource apply(CompanyInfoWrapper wrapper) {
                        CompanyInfo info = wrapper.getCompanyInfo();
                        // The thrown exception becomes the chain's error, so onError shows its
                        // message.
                        if (info == null)
                            throw new IllegalArgumentException("CompanyInfo should not be null");
                        Log.d("LiveOrderService", "Signal R Service Bus value : " + info.isEnableSignalRServiceBus());
                        // When the service bus flag is off, the outlet setting is enabled; when it
                        // is on, the chain completes with nothing to do. onComplete logs in both
                        // cases.
                        if (!info.isEnableSignalRServiceBus()) {
                            return OrderRequests.setOutletSetting(tenantName, companyNo, true);
                        }
                        return io.reactivex.Completable.complete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                Log.d("LiveOrderService", "onComplete: Signal R Service Bus enabled");
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onError(Throwable e) {
                showErrorNotification(e.getMessage());
            }
        });
    }

    /**
     * Confirms a stored order to the hub with its message token. The record is marked DONE only
     * after the invoke succeeds, so a failed invoke keeps it WAITING_FOR_INVOKE. It is tried again
     * 3 s later.
     */
    private void invokeCompleteLiveOrder(final LiveOrderServiceData liveOrderServiceData) {
        // A null record or a sales id already in confirming returns at once. Example: two table
        // emissions of the same WAITING_FOR_INVOKE row before its invoke finishes send only one
        // CompleteLiveOrder.
        if (liveOrderServiceData == null || !confirming.add(liveOrderServiceData.getSalesId())) return;
        Log.d("LiveOrderService", "invoke with sales No : " + liveOrderServiceData.getSalesId());
        // Confirms with the message token and dead-letter flag stored on the record.
        SignalRFuture<Void> awaitConnection = hubProxy.invoke("CompleteLiveOrder", liveOrderServiceData.getMessageToken(), liveOrderServiceData.getIsDeadLetterQueue());
        awaitConnection.done(new Action<Void>() {

            @Override
            public void run(Void obj) {
                Log.d("LiveOrderService", "Invoke done");
                // Marks the record DONE; the write re-emits the table, and observeLiveOrders then
                // skips the record. The sales id stays in confirming until the order is received
                // again.
                liveOrderServiceData.setStatus(LiveOrderServiceData.Status.DONE.toString());
                // If this write fails, the stored row is still WAITING_FOR_INVOKE. The id is
                // removed from confirming, so the row is sent again on a later table emission.
                AppDatabase.getInstance().getLiveOrderServiceDao().updateCharge(liveOrderServiceData)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.d("LiveOrderService", "onComplete() called");
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("LiveOrderService", "onError() called with: e = [" + e + "]");
                        // Frees the id so a later emission can retry the confirmation.
                        confirming.remove(liveOrderServiceData.getSalesId());
                    }
                });
            }
        });

        awaitConnection.onError(new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                Log.d("LiveOrderService", "Invoke failed with error : " + error.getMessage());
                // The retry timer is kept in disposables, so onDestroy cancels a retry that has
                // not run yet.
                disposables.add(io.reactivex.Completable.timer(3, java.util.concurrent.TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Action() {
                            @Override
                            public void run() {
                                // Removed first so the recursive call's add succeeds instead of
                                // returning early.
                                confirming.remove(liveOrderServiceData.getSalesId());
                                invokeCompleteLiveOrder(liveOrderServiceData);
                            }
                        }));
            }
        });
    }

    private void observeLiveOrders() {
        // Rows for this outlet and location, emitted again on every write to the table and
        // delivered on the main thread.
        final Flowable<List<LiveOrderServiceData>> liveOrders = AppDatabase.getInstance()
                .getLiveOrderServiceDao().pagedCharges(outletId, settings.getLocationId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        // Handles every record that is neither PROCESS nor DONE at each emission, which every DAO
        // write triggers.
        io.reactivex.subscribers.DisposableSubscriber subscriber = new io.reactivex.subscribers.DisposableSubscriber<List<LiveOrderServiceData>>() {
            @Override
            public void onNext(List<LiveOrderServiceData> liveOrderServiceDataPOS) {
                Log.d("LiveOrderService", "onNext() called with: liveOrderServiceDataPOS = [" + liveOrderServiceDataPOS + "]");
                Log.d("LiveOrderService", "onNext: size :" + liveOrderServiceDataPOS.size());
                for (LiveOrderServiceData data : liveOrderServiceDataPOS) {
                    // PROCESS and DONE rows need no action here; the remaining statuses go to the
                    // switch.
                    if (LiveOrderServiceData.Status.PROCESS.toString().equals(data.getStatus()) || LiveOrderServiceData.Status.DONE.toString().equals(data.getStatus()))
                        continue;
                    // valueOf turns the stored status string back into the enum, so the string
                    // must name one of its constants; statuses other than NEW and
                    // WAITING_FOR_INVOKE fall through unhandled.
                    switch (LiveOrderServiceData.Status.valueOf(data.getStatus())) {
                        case NEW:
                            androidx.work.Constraints.Builder constraintsBuilder = new androidx.work.Constraints.Builder();
                            constraintsBuilder.setRequiredNetworkType(androidx.work.NetworkType.CONNECTED);
                            androidx.work.Constraints constraints = constraintsBuilder.build();

                            androidx.work.Data.Builder dataBuilder = new androidx.work.Data.Builder();
                            dataBuilder.putString("salesNo", data.getSalesId());
                            androidx.work.Data inputData = dataBuilder.build();

                            androidx.work.OneTimeWorkRequest.Builder workRequestBuilder = new androidx.work.OneTimeWorkRequest.Builder(LiveOrderProcessWorker.class);
                            workRequestBuilder.setConstraints(constraints);
                            workRequestBuilder.setInputData(inputData);
                            androidx.work.OneTimeWorkRequest request = workRequestBuilder.build();
                            // Unique work named after the sales id with KEEP: while work with that
                            // name is pending or running, repeated emissions of the same NEW row
                            // do not enqueue it again. The work runs only with a network
                            // connection, and the worker gets the id as salesNo.
                            WorkManager.getInstance(OrderService.this).enqueueUniqueWork(
                                    data.getSalesId(),
                                    androidx.work.ExistingWorkPolicy.KEEP,
                                    request);
                            break;
                        case WAITING_FOR_INVOKE:
                            // The confirming set prevents duplicate invokes when the same row
                            // comes in on several emissions.
                            invokeCompleteLiveOrder(data);
                            break;
                    }
                }
            }

            @Override
            public void onComplete() {
                Log.d("LiveOrderService", "onComplete() called");
            }

            @Override
            public void onError(Throwable t) {
                Log.d("LiveOrderService", "onError() called with: t = [" + t + "]");
            }
        };

        liveOrders.subscribeWith(subscriber);
        // DisposableSubscriber implements Disposable; adding it lets onDestroy end the
        // subscription.
        disposables.add((io.reactivex.disposables.Disposable) subscriber);

    }

    /**
     * Writes a hub message into the table. The outletId parameter, taken from the message, hides
     * the field of the same name and is stored as the row's location id.
     */
    private void onDataReceived(final String comId, final String outletId, final String salesId, final String pickupTime, final String messageToken, final Boolean isDeadLetterQueue) {
        Log.d("LiveOrderService", "onDataReceived: start");
        // Looks up the stored row by sales id on an io thread; the chain's callbacks and the write
        // also run on io threads.
        AppDatabase.getInstance().getLiveOrderServiceDao().findById(salesId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnEvent(new io.reactivex.functions.BiConsumer<LiveOrderServiceData, Throwable>() {

                    @Override
                    public void accept(LiveOrderServiceData data, Throwable throwable) {
                        // Null data with no error means no row was found, and a new row is built;
                        // an error is only logged.
                        if (throwable == null) {
                            if (data != null) {
                                Log.d("LiveOrderService", "onDataReceived: data exist");
                                data.setComId(comId);
                                // An existing row gets the message's values; its status changes
                                // only in the DONE case below, so NEW, PROCESS and
                                // WAITING_FOR_INVOKE rows keep their state.
                                data.setLocationId(outletId);
                                data.setPickupTime(pickupTime);
                                data.setMessageToken(messageToken);
                                data.setIsDeadLetterQueue(isDeadLetterQueue);
                                // A finished order received again has to be confirmed to the hub once more
                                if (LiveOrderServiceData.Status.DONE.toString().equals(data.getStatus())) {
                                    data.setStatus(LiveOrderServiceData.Status.WAITING_FOR_INVOKE.toString());
                                    // A successful confirmation leaves the id in confirming, so it
                                    // has to be removed here, or invokeCompleteLiveOrder would
                                    // skip the order.
                                    confirming.remove(salesId);
                                }
                                Log.d("LiveOrderService", "update record : " + data);
                            } else {
                                Log.d("LiveOrderService", "onDataReceived: data not exist");
                                // A new row is built from the message values alone.
                                data = new LiveOrderServiceData(salesId, comId, outletId, pickupTime, messageToken, isDeadLetterQueue);
                                Log.d("LiveOrderService", "insert record : " + data);
                            }
                            // The same insert call stores both new and updated rows; its write
                            // triggers an emission in observeLiveOrders, which acts on the row's
                            // status.
                            AppDatabase.getInstance().getLiveOrderServiceDao().insertCharge(data)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new CompletableObserver() {
                                @Override
                                public void onComplete() {
                                    Log.d("LiveOrderService", "onComplete: ");
                                }

                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d("LiveOrderService", "onError() called with: e = [" + e + "]");
                                }
                            });
                        } else {
                            Log.d("LiveOrderService", "accept() called with: throwable = [" + throwable + "]");
                        }
                    }
                }).subscribe();
    }

    /**
     * Each branch is empty, so connection state changes are only logged.
     */
    private StateChangedCallback stateChangedCallback = new StateChangedCallback() {
        @Override
        public void stateChanged(ConnectionState connectionState, ConnectionState connectionState1) {
            Log.d("LiveOrderService", "stateChanged from: " + connectionState.toString() + "to state: " + connectionState1.toString());
            if (connectionState1 == ConnectionState.Disconnected) {
            } else if (connectionState1 == ConnectionState.Reconnecting) {
            } else if (connectionState1 == ConnectionState.Connected) {
            } else if (connectionState1 == ConnectionState.Connecting) {
            }
        }
    };

    protected void showErrorNotification(String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API level 26, so the channel is created only there,
        // under the same id the foreground notification uses.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel(notificationManager, "RENVIVIK_FNB_GO_LIVE_ORDER_SERVICE",
                    getString(R.string.live_order_service_notification_channel_name),
                    getString(R.string.live_order_service_notification_channel_description));
        }

        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this,
                "RENVIVIK_FNB_GO_LIVE_ORDER_SERVICE");
        builder.setSmallIcon(R.drawable.ic_live_order_sync);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString(R.string.live_order_service_notification_error_title));
        // The error text is put into the localized message string, and the same text is shown
        // expanded through BigTextStyle.
        builder.setContentText(getString(R.string.live_order_service_notification_error_message, message));

        androidx.core.app.NotificationCompat.BigTextStyle notificationStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
        notificationStyle.bigText(getString(R.string.live_order_service_notification_error_message, message));
        builder.setStyle(notificationStyle);
        // A repeated error updates the notification without alerting again, and tapping it
        // dismisses it.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        builder.setGroup("com.obtevia.renvivik.fnbgo.ERROR_NOTIFICATION");

        // A fixed id of 10002, so each new error replaces the previous one; OrderAutoPrintService
        // cancels this id when it is created.
        notificationManager.notify(10002,
                builder.build());
    }

}
