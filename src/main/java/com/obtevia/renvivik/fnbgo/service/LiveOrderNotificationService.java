/*
 * Runs as a started foreground service that, once a minute, asks the sales API whether completed
 * sales exist for the configured location since a stored timestamp, and plays a sound when they
 * do. onStartCommand posts the foreground notification and calls startScheduler2, whose timer
 * hands each tick to a worker pool. The worker reads the saved timestamp from Realm and calls
 * checkForNewSales2, whose Volley callback goes to handleSalesResponse. That handler writes the
 * response's last timestamp back under the location id, where the next tick reads it. The static
 * schedulerFuture keeps one schedule per process until onDestroy cancels it.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.obtevia.renvivik.fnbgo.premium.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.common.api.ErrorMessageResolver;
import app.common.api.RequestQueueManager;
import app.model.SalesResponse;
import app.data.store.LocationDao;
import app.data.realm.RealmProvider;
import app.data.model.KeyValueEntry;
import app.prefs.OrderingConfig;
import app.renvivik.api.SalesApi;

import io.realm.Realm;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LiveOrderNotificationService extends ForegroundServiceBase {

    /**
     * Runs the Realm read and the request of each tick, so the scheduler thread only hands work
     * off and is free for the next minute.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Shared by every instance of the service: non-null means polling is already scheduled, and
     * stopScheduler resets it to null so a later start schedules again.
     */
    private static Future<?> schedulerFuture;

    /**
     * Counts plays of the current sound; being static it is not tied to one MediaPlayer, and it
     * goes back to 1 after the third play.
     */
    private static int soundPlayCount = 1;

    private OrderingConfig settings;


    private void checkForNewSales2(String locationName, String startTimestamp) {
        Log.d("LiveOrderNotification", "checkForNewSales() called with: locationName = [" + locationName + "], startTimestamp = [" + startTimestamp + "]");

        // Drops any request in the shared Volley queue whose tag is this service before the next
        // one is sent.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);

        // midnight of the current day
        Calendar finishTime = Calendar.getInstance();
        finishTime.set(Calendar.HOUR_OF_DAY, 0);
        finishTime.set(Calendar.MINUTE, 0);
        finishTime.set(Calendar.SECOND, 0);
        finishTime.set(Calendar.MILLISECOND, 0);


        Response.Listener<SalesResponse> responseListener = new Response.Listener<SalesResponse>() {
            @Override
            public void onResponse(SalesResponse response) {
                handleSalesResponse(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = ErrorMessageResolver.getErrorMessage(LiveOrderNotificationService.this, error);
                onCheckSaleFailed(message);
            }
        };

        // Asks for completed sales from startTimestamp, which is null until a timestamp has been
        // stored, up to local midnight of today.
        SalesApi.fetchSalesExist(this, startTimestamp, locationName, "completed", finishTime.getTime(), "XILNEXBYODSALES", responseListener, errorListener, this, true);

    }

    private void onCheckSaleFailed(String message) {
        Log.i("LiveOrderNotification", "onCheckSaleFailed : " + message);

    }

    private void handleSalesResponse(SalesResponse response) {
        // A null response saves nothing, so the next tick repeats the query from the old
        // timestamp.
        if (response != null) {

            if (response.isHasSales()) {
                 playNotificationSound();
            }
            // Opens a Realm just for this write and closes it right after, so no Realm stays open
            // between ticks.
            Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());
            LocationDao locationDao = new LocationDao(realm);

            String timestamp = response.getLastTimestamp();

            // Stores the last timestamp under the location id; startScheduler2 reads it back
            // through getFirstByLocation as the start of the next query.
            KeyValueEntry entry = new KeyValueEntry(settings.getLocationId(), timestamp);
            locationDao.save(entry);

            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }


    private void playNotificationSound() {
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.new_order_notification);

            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // MediaPlayer allows the descriptor to be closed as soon as setDataSource has
            // returned.
            afd.close();

            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // Replays the sound until it has played three times: soundPlayCount goes 1 to 2 after
            // the first end, 2 to 3 after the second, and at the third end it resets to 1 and the
            // player is released.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (soundPlayCount < 3) {
                        soundPlayCount++;
                        mediaPlayer.start();
                    } else {
                        soundPlayCount =1;
                        mediaPlayer.release();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A failure to load or start the sound is only printed, so handleSalesResponse still
            // goes on to save the timestamp.
            e.printStackTrace();
        }
    }

    private void startScheduler2() {
        Log.d("LiveOrderNotification", "startScheduler() called");

        if (schedulerFuture == null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The timer task only submits work, so an exception thrown while reading Realm
                    // or sending the request stays in that submission's Future and does not stop
                    // scheduleAtFixedRate from running later ticks.
                    executor.submit(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            Log.d("LiveOrderNotification", "run() called");
                            Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());
                            LocationDao locationDao = new LocationDao(realm);

                            String lastTimestamp = null;

                            KeyValueEntry entry = locationDao.getFirstByLocation(settings.getLocationId());
                            if (entry != null) {
                                lastTimestamp = entry.getValue();
                            }
                            if (!realm.isClosed()) {
                                realm.close();
                            }
                            checkForNewSales2(settings.getLocationName(), lastTimestamp);
                        }
                    });
                }
            };
            // The first tick runs at once, then one every minute.
            schedulerFuture = scheduler.scheduleAtFixedRate(runnable, 0, 1, TimeUnit.MINUTES);
        }
    }


    /**
     * Starts the service only when the live order sound setting is on and the local domain is off;
     * otherwise the call does nothing.
     */
    public static void start(Context context) {
        if (OrderingConfig.getInstance().isLiveOrderNotificationSound() && !OrderingConfig.getInstance().isUseLocalDomain()) { // Cloud version only
            Intent intent = new Intent(context.getApplicationContext(), LiveOrderNotificationService.class);
            context.getApplicationContext().startService(intent);
        }
    }



    private void stopScheduler() {
        if (schedulerFuture != null) {
            // Interrupts the timer thread if a tick is in progress; nulling the field lets
            // startScheduler2 schedule afresh.
            schedulerFuture.cancel(true);
            schedulerFuture = null;
        }
    }


    public static void stop(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), LiveOrderNotificationService.class);
        context.getApplicationContext().stopService(intent);
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("LiveOrderNotification", "onCreate() called");
        startForegroundNotification();
        settings = OrderingConfig.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LiveOrderNotification", "onDestroy() called");
        updateForegroundNotification(this, "RENVIVIK_FNB_GO_LIVE_ORDER_NOTIFICATION_SERVICE");
        // Requests tagged with this service are cancelled so none answers after destruction, and
        // stopScheduler then ends the minute ticks.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);

        stopScheduler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("LiveOrderNotification", "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");

        // Promotes the service to the foreground on every start command, before polling begins.
        startForegroundWithNotification(this, "RENVIVIK_FNB_GO_LIVE_ORDER_NOTIFICATION_SERVICE", getString(R.string.live_order_notification_service_notification_channel_name), getString(R.string.live_order_notification_service_notification_channel_description));

        // Repeated start commands add no schedules, since startScheduler2 does nothing while
        // schedulerFuture is set.
        startScheduler2();

        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, which restarts polling.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i("LiveOrderNotification", "onTaskRemoved: ");
        // Swiping the app's task away stops the service, which runs onDestroy and cancels polling.
        stopSelf();
    }

    // cancels the notification with id 10002
    protected void startForegroundNotification() {
        final int NOTIFICATION_ID2 = 10002;
        NotificationManagerCompat.from(LiveOrderNotificationService.this).cancel(NOTIFICATION_ID2);
    }
}
