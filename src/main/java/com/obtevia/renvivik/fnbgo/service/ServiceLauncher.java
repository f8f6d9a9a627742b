/*
 * Forwards start and stop requests to the static helpers on each service class, so callers need
 * only a Context. startAllServices and stopAllServices handle the same six services in the same
 * order; the notification sound service is started and stopped only through its own two methods.
 * The third-party services go through helpers that check configuration flags, so asking to start
 * one may start nothing. The auto-print enable and disable pairs only start or stop the matching
 * sync or order service.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.content.Context;

public class ServiceLauncher {

    /**
     * Goes through OrderService.forceStopOrderService, which is a different call from the
     * OrderService.stopOrderService used by stopOrderProcessing and disableOrderReceiptAutoPrint.
     */
    public static void stopOrderService(Context context) {
        OrderService.forceStopOrderService(context);
    }

    /**
     * The two third-party starts inside are conditional; the other four forward unconditionally to
     * their own service's start helper.
     */
    public static void startAllServices(Context context) {
        startLiveOrderNotificationService(context);
        startThirdPartyNotificationService(context);
        startLiveOrderSyncService(context);
        startThirdPartySyncService(context);
        startAutoPrintService(context);
        startOrderService(context);
    }

    public static void startAutoPrintService(Context context) {
        OrderAutoPrintService.startAutoPrintService(context);
    }

    /**
     * The printer settings call these after saving the auto-print flag, and start or stop the
     * auto print service themselves where they need to. Each flag has the sync services that
     * bring in the orders it prints.
     */
    public static void enableLiveOrderAutoPrint(Context context) {
        startLiveOrderSyncService(context);
    }

    /**
     * Stops live order sync whatever other flags say; callers that still need sync for another
     * reason must start it again.
     */
    public static void disableLiveOrderAutoPrint(Context context) {
        stopLiveOrderSyncService(context);
    }

    public static void enableThirdPartyAutoPrint(Context context) {
        startThirdPartySyncService(context);
    }

    public static void disableThirdPartyAutoPrint(Context context) {
        stopThirdPartySyncService(context);
    }

    /**
     * The combined flag drives the hub connection, whose worker prints the orders it receives.
     */
    public static void enableOrderReceiptAutoPrint(Context context) {
        startOrderService(context);
    }

    public static void disableOrderReceiptAutoPrint(Context context) {
        stopOrderProcessing(context);
    }

    public static void startLiveOrderNotificationService(Context context) {
        LiveOrderNotificationService.start(context);
    }

    public static void startLiveOrderSyncService(Context context) {
        LiveOrderSyncService.start(context);
    }

    public static void startNotificationSoundService(Context context) {
        NotificationSoundService.start(context);
    }

    public static void startOrderService(Context context) {
        OrderService.startOrderService(context);
    }

    public static void startThirdPartyNotificationService(Context context) {
        // Starts only when the third-party notification sound flag is on and the local domain is
        // off.
        ThirdPartyNotificationService.startIfEnabled(context);
    }

    public static void startThirdPartySyncService(Context context) {
        // Starts only when receipt auto-print from third party is on and the local domain is off.
        ThirdPartySyncService.startIfEnabled(context);
    }

    /**
     * Each of the six stops forwards to its own helper regardless of whether that service was
     * running.
     */
    public static void stopAllServices(Context context) {
        stopLiveOrderNotificationService(context);
        stopThirdPartyNotificationService(context);
        stopLiveOrderSyncService(context);
        stopThirdPartySyncService(context);
        stopAutoPrintService(context);
        stopOrderService(context);
    }

    public static void stopAutoPrintService(Context context) {
        OrderAutoPrintService.stopAutoPrintService(context);
    }

    public static void stopLiveOrderNotificationService(Context context) {
        LiveOrderNotificationService.stop(context);
    }

    public static void stopLiveOrderSyncService(Context context) {
        LiveOrderSyncService.stop(context);
    }

    public static void stopNotificationSoundService(Context context) {
        NotificationSoundService.stop(context);
    }

    public static void stopOrderProcessing(Context context) {
        OrderService.stopOrderService(context);
    }

    public static void stopThirdPartyNotificationService(Context context) {
        ThirdPartyNotificationService.stopNotificationService(context);
    }

    public static void stopThirdPartySyncService(Context context) {
        ThirdPartySyncService.stopSyncService(context);
    }

}
