/*
 * Plays the new live order sound and shows NotificationAlertActivity each time the service is
 * started, and repeats the sound when it ends. onCreate builds one MediaPlayer for the raw sound,
 * and onStartCommand prepares and starts it unless it is already playing. When continuous sound is
 * on, onCompletion replays it until the service is stopped; otherwise it ends the service after
 * the second play. onDestroy releases the player and dismisses the alert.
 */
package com.obtevia.renvivik.fnbgo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.obtevia.renvivik.fnbgo.activity.NotificationAlertActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;

import java.io.IOException;

public class NotificationSoundService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Static repeat counter: when the first play ends it goes from 1 to 2 and the sound restarts;
     * at the second end it resets to 1 and stopSelf is called, so non-continuous mode plays twice.
     */
    private static int repeatCount = 1;
    private OrderingConfig settings;
    private MediaPlayer player;

    private void initPlayer() {
        try {
            AssetFileDescriptor afd = getApplicationContext().getResources().openRawResourceFd(R.raw.new_live_order_notification);

            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void start(Context context) {
        if (OrderingConfig.getInstance().isOrderNotificationSound() && !OrderingConfig.getInstance().isUseLocalDomain()) { // Cloud version only
            Intent intent = new Intent(context.getApplicationContext(), NotificationSoundService.class);
            context.getApplicationContext().startService(intent);
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), NotificationSoundService.class);
        context.getApplicationContext().stopService(intent);
    }


    public void playSound() {
        try {
            // A start command that arrives during playback only relaunches the alert; any
            // exception here is printed and swallowed.
            if (!player.isPlaying()) {
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void releasePlayer() {
        if (player == null) {
            return;
        }
        // Stops playback first if it is still running, then frees the player's native resources.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // With continuous sound on, the counter is skipped and the sound restarts after every
        // play.
        if (!settings.isContinuousNotificationSound()) {
            if (repeatCount >= 2) {
                repeatCount = 1;
                stopSelf();
                return;
            }
            repeatCount++;
        }

        player.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("NotificationSound", "onCreate() called");
        settings = OrderingConfig.getInstance();
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("NotificationSound", "onDestroy() called");
        releasePlayer();
        NotificationAlertActivity.dismissAlert(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NotificationSound", "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        playSound();

        NotificationAlertActivity.launch(this);

        // START_STICKY lets the system recreate the service and call onStartCommand again, which
        // replays the sound and relaunches the alert.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i("NotificationSound", "onTaskRemoved: ");
        stopSelf();
    }
}
