/*
 * Provides a base Service that manages one foreground notification, id 10001, shared by every
 * subclass that runs in the foreground. When a service starts, startForegroundWithNotification
 * creates the low-importance channel on Android O and later, builds the common notification, and
 * adds one inbox line for each known service that is already foreground plus the caller. When a
 * service is destroyed, updateForegroundNotification asks ActivityManager whether another service
 * is still foreground. If one is, it reposts id 10001 listing only the others; if none is, it
 * cancels the notification.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obtevia.renvivik.fnbgo.premium.R;

public class ForegroundServiceBase extends Service {

    /**
     * True if any service returned by getRunningServices, other than the given one, runs in
     * foreground. Integer.MAX_VALUE removes the limit on results.
     */
    public static boolean isAnyServiceForeground(Context context, Service except) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.foreground && !except.getClass().getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the fully qualified class name that ActivityManager reports, and returns true
     * only if that service is listed and flagged foreground. A class that is not running, or is
     * running in the background, gives false.
     */
    public static boolean isServiceForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the text for a starting service, so each check also accepts the caller itself, which
     * may not be reported as foreground yet because startForeground has not run. Lines always
     * appear in the fixed order below, whichever service asks.
     */
    private NotificationCompat.InboxStyle buildActiveServiceDescriptions(Service service) {
        NotificationCompat.InboxStyle bigTextStyle = new NotificationCompat.InboxStyle();
        if (isServiceForeground(this, LiveOrderNotificationService.class) || service instanceof LiveOrderNotificationService) {
            bigTextStyle.addLine(getString(R.string.service_notification_live_order_notification_description));
        }
        if (isServiceForeground(this, ThirdPartyNotificationService.class) || service instanceof ThirdPartyNotificationService) {
            bigTextStyle.addLine(getString(R.string.service_notification_third_party_notification_description));
        }
        if (isServiceForeground(this, LiveOrderSyncService.class) || service instanceof LiveOrderSyncService) {
            bigTextStyle.addLine(getString(R.string.service_notification_live_order_sync_description));
        }
        if (isServiceForeground(this, ThirdPartySyncService.class) || service instanceof ThirdPartySyncService) {
            bigTextStyle.addLine(getString(R.string.service_notification_third_party_sync_description));
        }
        if (isServiceForeground(this, OrderAutoPrintService.class) || service instanceof OrderAutoPrintService) {
            bigTextStyle.addLine(getString(R.string.service_notification_order_auto_print_description));
        }
        if (isServiceForeground(this, OrderService.class) || service instanceof OrderService) {
            bigTextStyle.addLine(getString(R.string.service_notification_live_order_description));
        }
        return bigTextStyle;
    }

    /**
     * The mirror image for a stopping service: a line appears only if that service is foreground
     * and is not the caller, since the dying service may still be reported as running. For
     * example, with LiveOrderSyncService and ThirdPartySyncService both foreground, destroying
     * ThirdPartySyncService leaves only the live order sync line.
     */
    private NotificationCompat.InboxStyle buildOtherServiceDescriptions(Service service) {
        NotificationCompat.InboxStyle bigTextStyle = new NotificationCompat.InboxStyle();
        if (isServiceForeground(this, LiveOrderNotificationService.class) && !(service instanceof LiveOrderNotificationService)) {
            bigTextStyle.addLine(getString(R.string.service_notification_live_order_notification_description));
        }
        if (isServiceForeground(this, ThirdPartyNotificationService.class) && !(service instanceof ThirdPartyNotificationService)) {
            bigTextStyle.addLine(getString(R.string.service_notification_third_party_notification_description));
        }
        if (isServiceForeground(this, LiveOrderSyncService.class) && !(service instanceof LiveOrderSyncService)) {
            bigTextStyle.addLine(getString(R.string.service_notification_live_order_sync_description));
        }
        if (isServiceForeground(this, ThirdPartySyncService.class) && !(service instanceof ThirdPartySyncService)) {
            bigTextStyle.addLine(getString(R.string.service_notification_third_party_sync_description));
        }
        if (isServiceForeground(this, OrderAutoPrintService.class) && !(service instanceof OrderAutoPrintService)) {
            bigTextStyle.addLine(getString(R.string.service_notification_order_auto_print_description));
        }
        if (isServiceForeground(this, OrderService.class) && !(service instanceof OrderService)) {
            bigTextStyle.addLine(getString(R.string.service_notification_live_order_description));
        }
        return bigTextStyle;
    }

    /**
     * Importance LOW keeps the channel silent. The caller must already be on API 26 or later, as
     * the SDK check in startForegroundWithNotification ensures. Registering an existing channel id
     * again does not create a second channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(NotificationManager service, String channelId, String channelName, String channelDescription) {
        NotificationChannel serviceChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        serviceChannel.setDescription(channelDescription);
        service.createNotificationChannel(serviceChannel);
    }

    /**
     * Called from subclasses' onDestroy with the service being destroyed, which is left out of
     * both the foreground check and the listed lines.
     */
    protected void updateForegroundNotification(Service service, String channelId) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (isAnyServiceForeground(this, service)) {
            NotificationCompat.Builder notificationBuilder = createNotificationBuilder(channelId);
            notificationBuilder.setStyle(buildOtherServiceDescriptions(service));
            notificationManager.notify(10001, notificationBuilder.build());
        } else {
            // With no other foreground service, nothing is left to describe, so the shared
            // notification is removed.
            notificationManager.cancel(10001);
        }
    }

    /**
     * Common title, text, icon and group for every post under id 10001. Callers add the inbox
     * style afterwards.
     */
    protected NotificationCompat.Builder createNotificationBuilder(String channelId) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(getString(R.string.service_notification_title));
        notificationBuilder.setContentText(getString(R.string.service_notification_description));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // Reposting id 10001 on each start or stop updates the text without alerting again, and
        // ongoing keeps it from being swiped away.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setSound(null);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setGroup("com.obtevia.renvivik.fnbgo.SERVICE_SOUND_NOTIFICATION");
        return notificationBuilder;
    }

    protected void startForegroundWithNotification(Service service, String channelId, String channelName, String channelDescription) {
        NotificationManager notificationService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only on Android O and later. Older versions build the
        // notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationService, channelId, channelName, channelDescription);
        }

        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(channelId);
        notificationBuilder.setStyle(buildActiveServiceDescriptions(service));
        // Every subclass uses the same id, so the most recent start replaces the shared
        // notification rather than adding a new one.
        startForeground(10001, notificationBuilder.build());
    }

    /**
     * Returning null makes the service start-only: clients can start and stop it but cannot bind
     * to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
