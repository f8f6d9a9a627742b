/*
 * Runs a foreground service that checks once a minute whether new completed third-party sales
 * exist, and plays the new-order sound when they do. A single shared scheduler fires at once and
 * then every minute. Each tick hands work to a cached thread pool, which reads the last-seen
 * timestamp from the sales Realm and sends a sales-exist request. The response handler plays the
 * sound if sales are reported, then stores the response's timestamp for the location so the next
 * tick continues from it. The scheduled future, the executors and the play counter are static, so
 * they are shared across service instances.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.common.api.ErrorMessageResolver;
import app.common.api.RequestQueueManager;
import app.renvivik.api.SalesApi;
import app.model.SalesResponse;
import app.data.store.LocationDao;
import app.data.model.CodeLabel;
import app.data.realm.RealmProvider;
import app.prefs.OrderingConfig;
import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThirdPartyNotificationService extends ForegroundServiceBase {

    private static final String CHANNEL_ID = "RENVIVIK_FNB_GO_LIVE_ORDER_NOTIFICATION_SERVICE";
    private static final String TAG = "ThirdPartyNotification";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null while the minute task is scheduled. The null check in startScheduler4 keeps
     * repeated onStartCommand calls from scheduling a second task.
     */
    private static Future<?> salesTask;
    /**
     * Counts plays within one alert. It is reset to 1 after the third play.
     */
    private static int soundPlayCount = 1;
    private OrderingConfig preferences;

    private void checkForNewSales3(String locationId, String lastSyncTimeStamp) {
        Log.d(TAG, "checkForNewSales() called with: locationId = [" + locationId + "], startTimestamp = [" + lastSyncTimeStamp + "]");

        // Drops requests in the shared Volley queue that are tagged with this service before a new
        // check is sent.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);

        // Truncates now to local midnight, so the query covers today only. For example,
        // 14:35:12.250 becomes today 00:00:00.000.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date startDate = c.getTime();

        String queryType = "XILNEXLIVESALES";
        String status = "completed";

        Response.Listener<SalesResponse> listener = new Response.Listener<SalesResponse>() {
            @Override
            public void onResponse(SalesResponse response) {

                handleSalesResponse(response);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = ErrorMessageResolver.getErrorMessage(ThirdPartyNotificationService.this, error);
                ThirdPartyNotificationService.this.onCheckSaleFailed(message);

            }
        };

        SalesApi.fetchSalesExist(this, lastSyncTimeStamp, locationId, status, startDate, queryType, listener, errorListener, this, true);

    }

    private void onCheckSaleFailed(String message) {
        Log.i(TAG, "onCheckSaleFailed : " + message);
    }

    /**
     * A null response changes nothing: the stored timestamp is not advanced, so the next tick
     * repeats the same window.
     */
    private void handleSalesResponse(SalesResponse response) {
        if (response != null) {
            if (response.isHasSales()) {
                playNotificationSound();
            }

            // Opens its own Realm and closes it before returning, because a Realm instance belongs
            // to the thread that opened it.
            Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());
            LocationDao locationDao = new LocationDao(realm);
            String lastTimestamp = response.getLastTimestamp();
            locationDao.saveThird(new CodeLabel(preferences.getLocationId(), lastTimestamp));
            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Streams the raw sound resource through a new MediaPlayer on the notification stream. Any
     * failure to open, prepare or start is printed and swallowed, so the stored timestamp is still
     * saved afterwards.
     */
    private void playNotificationSound() {
        try {
            AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.new_order_notification);
            final MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Plays three times in all: the first play ends at count 1, which becomes 2
                    // and restarts; 2 becomes 3 and restarts; at 3 the count resets to 1 and the
                    // player is released.
                    if (soundPlayCount < 3) {
                        soundPlayCount++;
                        mp.start();
                    } else {
                        soundPlayCount = 1;
                        mp.release();
                    }
                }
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScheduler4() {
        Log.d(TAG, "startScheduler() called");
        // The scheduler thread only submits to the cached pool, so a slow database read or network
        // call never delays the next tick.
        final Runnable salesTasks = new Runnable() {
            public void run() {
                executor.submit(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        Log.d(TAG, "run() called");

                        Realm realm = Realm.getInstance(RealmProvider.getSalesRealm());
                        LocationDao locationDao = new LocationDao(realm);
                        // No stored record leaves the timestamp null for the request.
                        CodeLabel codeLabel = locationDao.getThirdByLocation(preferences.getLocationId());
                        String lastSyncTimeStamp = null;
                        if (codeLabel != null) {
                            lastSyncTimeStamp = codeLabel.getValue();
                        }
                        if (!realm.isClosed()) {
                            realm.close();
                        }
                        checkForNewSales3(preferences.getLocationName(), lastSyncTimeStamp);
                    }
                });
            }
        };

        if (salesTask == null) {
            // Initial delay 0 with a one-minute period: the first check runs as soon as the
            // service starts.
            salesTask = scheduler.scheduleAtFixedRate(salesTasks, 0, 1, TimeUnit.MINUTES);
        }

    }

    public static void startIfEnabled(Context context) {
        boolean enabled = OrderingConfig.getInstance().isThirdPartyNotificationSound();
        if (enabled && !OrderingConfig.getInstance().isUseLocalDomain()) {
            Intent intent = new Intent(context.getApplicationContext(), ThirdPartyNotificationService.class);
            context.getApplicationContext().startService(intent);
        }
    }

    /**
     * cancel(true) stops future ticks and interrupts a tick in progress. Clearing the field lets a
     * later start schedule again. A check already handed to the pool still runs to the end.
     */
    private void stopScheduler() {
        Future<?> task = salesTask;
        if (task != null) {
            task.cancel(true);
            salesTask = null;
        }
    }

    public static void stopNotificationService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ThirdPartyNotificationService.class);
        context.getApplicationContext().stopService(intent);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called");
        // Refreshes or removes the shared foreground notification so it no longer lists this
        // service.
        updateForegroundNotification(this, CHANNEL_ID);
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);
        stopScheduler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        // Each start command posts the foreground notification again, while startScheduler4
        // schedules only once.
        startForegroundWithNotification(this, CHANNEL_ID, getString(R.string.third_party_notification_service_notification_channel_name), getString(R.string.third_party_notification_service_notification_channel_description));
        startScheduler4();
        // START_STICKY asks the system to recreate the service if it kills it.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "onTaskRemoved: ");
        // Swiping the app's task away stops this service, which runs onDestroy's cleanup.
        stopSelf();
    }

    /**
     * Clears anything posted under id 10002 when the service is created; it is separate from the
     * shared foreground id 10001.
     */
    protected void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(10002);
    }
}
