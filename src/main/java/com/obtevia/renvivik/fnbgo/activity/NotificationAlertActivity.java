/*
 * Shows a full-screen alert on a transparent window, with two pulsing images and one button, and
 * keeps it up until the user taps the button or some code calls dismissAlert. launch starts it
 * from any context. dismissAlert sends a local broadcast, and the receiver turns it into finish,
 * but only while registered between onStart and onStop. onResume starts a self-rescheduling
 * animation loop on a Handler. onDestroy removes that loop, stops the notification sound service
 * and cancels notification 20001, so every way of closing the screen also silences the alert.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.button.MaterialButton;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;

public class NotificationAlertActivity extends AppCompatActivity implements View.OnClickListener {

    private MaterialButton alertButton;
    private ImageView alertAnimation1, alertAnimation2;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * posted runs happen on the main thread, where view animations must run.
     */
    private Handler handler = new Handler();
    /**
     * Each run pulses both images at once: they grow to three times their size while fading out,
     * the first over 1500 ms and the second over 1000 ms. The loop then reposts itself 2500 ms
     * later, leaving a 1000 ms pause after the slower pulse.
     */
    private final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            alertAnimation1.setVisibility(View.VISIBLE);
            alertAnimation1.animate()
                    .scaleX(3.0f).scaleY(3.0f)
                    .alpha(0.0f)
                    .setDuration(1500)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Restores scale, alpha and visibility so the next pulse starts
                            // unscaled and opaque rather than from the faded end values.
                            alertAnimation1.setScaleX(1.0f);
                            alertAnimation1.setScaleY(1.0f);
                            alertAnimation1.setAlpha(1.0f);
                            alertAnimation1.setVisibility(View.GONE);
                        }
                    });

            alertAnimation2.setVisibility(View.VISIBLE);
            alertAnimation2.animate()
                    .scaleX(3.0f).scaleY(3.0f)
                    .alpha(0.0f)
                    .setDuration(1000)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            alertAnimation2.setScaleX(1.0f);
                            alertAnimation2.setScaleY(1.0f);
                            alertAnimation2.setAlpha(1.0f);
                            alertAnimation2.setVisibility(View.GONE);
                        }
                    });

            // Rescheduling from inside run keeps the loop going until stopAnimation removes the
            // pending callback.
            handler.postDelayed(this, 2500);
        }
    };
    private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.notification_alert_button:
                finish();
                break;
        }
    }

    /**
     * The application context plus FLAG_ACTIVITY_NEW_TASK lets callers that are not activities
     * start this screen.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), NotificationAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The action must match the filter built in onStart; a broadcast sent while the alert is
     * stopped or not running reaches no receiver and is not replayed later.
     */
    public static void dismissAlert(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.obtevia.renvivik.fnbgo.intent.action.DISMISS_ALERT_BUTTON"));
    }

    /**
     * The first pulse runs at once on the calling thread; later pulses come from the handler.
     */
    private void startAnimation() {
        animationRunnable.run();
    }

    private void stopAnimation() {
        handler.removeCallbacks(animationRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_notification_alert);

        alertAnimation1 = (ImageView) findViewById(R.id.notification_alert_animation_1);
        alertAnimation2 = (ImageView) findViewById(R.id.notification_alert_animation_2);
        alertButton = (MaterialButton) findViewById(R.id.notification_alert_button);
        alertButton.setBackgroundColor(getResources().getColor(R.color.colorWarning));
        alertButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
        // The sound is stopped and the notification cleared on every destroy, whether the button,
        // the broadcast or the system ended the activity.
        ServiceLauncher.stopNotificationSoundService(this);
        NotificationManagerCompat.from(this).cancel(20001);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times without onDestroy in between, so a loop still pending is
        // removed before the next one starts.
        stopAnimation();
        startAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("com.obtevia.renvivik.fnbgo.intent.action.DISMISS_ALERT_BUTTON");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver);
        super.onStop();
    }
}
