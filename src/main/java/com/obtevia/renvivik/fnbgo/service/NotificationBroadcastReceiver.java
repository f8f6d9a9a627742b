/*
 * Dismisses the alert shown by NotificationAlertActivity whenever this receiver gets a broadcast.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtevia.renvivik.fnbgo.activity.NotificationAlertActivity;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationAlertActivity.dismissAlert(context);
    }
}
