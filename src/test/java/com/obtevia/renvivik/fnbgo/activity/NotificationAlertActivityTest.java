package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.NotificationBroadcastReceiver;
import com.obtevia.renvivik.fnbgo.service.NotificationSoundService;
import com.obtevia.renvivik.fnbgo.service.ServiceLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.TestBackend;
import app.prefs.OrderingConfig;

/** A new live order's alert: the sound service plays the alert sound and shows the alert screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAlertActivityTest {
    private Application app;
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OrderingConfig.getInstance().getEditor().setUseLocalDomain(false).setOrderNotificationSound(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private ServiceController<NotificationSoundService> startSound() {
        ServiceLauncher.startNotificationSoundService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationSoundService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(NotificationSoundService.class, started).create().startCommand(0, 1);
    }

    private ActivityController<NotificationAlertActivity> openAlert() {
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationAlertActivity.class.getName(), alert.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationAlertActivity.class, alert).setup();
    }

    @Test
    public void withoutContinuousSoundItPlaysTwiceThenStopsAndTakesTheAlertAway() {
        OrderingConfig.getInstance().getEditor().setContinuousNotificationSound(false);
        ServiceController<NotificationSoundService> sound = startSound();
        NotificationAlertActivity alert = openAlert().get();
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        player.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertFalse(shadowOf(sound.get()).isStoppedBySelf());
        player.invokeCompletionListener();
        assertTrue(shadowOf(sound.get()).isStoppedBySelf());

        sound.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        TestBackend.idle();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void tappingTheNotificationClosesTheAlertWhichStopsTheSoundAndClearsTheNotification() {
        startSound();
        ActivityController<NotificationAlertActivity> alert = openAlert();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification notification = new NotificationCompat.Builder(app, "RENVIVIK_FNB_GO_LIVE_ORDER_NOTIFICATION")
                .setSmallIcon(R.drawable.ic_notification).build();
        notifications.notify(20001, notification);

        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class));
        TestBackend.idle();
        assertTrue(alert.get().isFinishing());
        alert.destroy();
        assertEquals(NotificationSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(null, shadowOf(notifications).getNotification(20001));
    }
}
