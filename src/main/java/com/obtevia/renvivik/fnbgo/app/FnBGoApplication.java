/*
 * Application subclass that sets up process-wide components once in onCreate and gives WorkManager
 * a default configuration. It also registers callbacks that log each activity lifecycle event at
 * debug level. onCreate runs before any activity, so the components set up here exist before
 * screens start using them.
 */
package com.obtevia.renvivik.fnbgo.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;

import app.common.api.GsonRequest;

import app.data.realm.RealmProvider;
import app.printer2.EscPosPrinter;
import app.printing.DeviceWarmer;
import app.prefs.OrderingConfig;
import app.session.SessionManager;

import com.obtevia.license.LicenseManager;

import androidx.multidex.MultiDexApplication;

import io.realm.Realm;

import renvivik.print.PrintManager;

public class FnBGoApplication extends MultiDexApplication implements androidx.work.Configuration.Provider {

    /**
     * WorkManager starts on its first use with the default configuration, so the manifest needs no
     * startup provider for it.
     */
    @Override public androidx.work.Configuration getWorkManagerConfiguration() {
        // An empty builder gives WorkManager its default settings, with no custom worker factory
        // or executor.
        return new androidx.work.Configuration.Builder().build();
    }

    @Override public void onCreate() {
        super.onCreate();
        OrderingConfig.init(this);
        // Builds the Room database singleton. AppDatabase.getInstance() throws
        // IllegalStateException until this has run, so any code needing the database must come
        // after it.
        AppDatabase.initialize(this);
        // Realm setup
        Realm.init(this);
        // Makes the Realm configuration from RealmProvider the default one, so it has to run after
        // Realm.init(this) has set up Realm with this context.
        Realm.setDefaultConfiguration(RealmProvider.getDefaultRealm());

        // FnBGoApplication.this is the same object as this here; the printer singleton receives
        // the application instance.
        EscPosPrinter.getInstance().init(FnBGoApplication.this);
        DeviceWarmer.warmUp();
        PrintManager.init(this);
        SessionManager.init(this);
        LicenseManager.init(getApplicationContext());


        // 60 * 1000 = 60,000 ms, a 60-second timeout. It is stored in a static field of
        // GsonRequest, so it applies to every reader of that field in the process.
        GsonRequest.timeoutMs = 60 * 1000;

        // The callbacks only log; they keep no state, change no behavior and receive events for
        // every activity in this process.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Logs getLocalClassName() here, while the other callbacks log the Activity's
                // toString(). savedInstanceState is logged as null when the activity starts fresh
                // rather than being recreated.
                Log.d(FnBGoApplication.class.getSimpleName(),
                        "onActivityCreated() called with: " + "activity = [" + activity.getLocalClassName() + "], savedInstanceState = ["
                                + savedInstanceState + "]");
            }

            @Override public void onActivityStarted(Activity activity) {
                Log.d(FnBGoApplication.class.getSimpleName(),
                        "onActivityStarted() called with: " + "activity = [" + activity + "]");
            }

            @Override public void onActivityResumed(Activity activity) {
                Log.d(FnBGoApplication.class.getSimpleName(),
                        "onActivityResumed() called with: " + "activity = [" + activity + "]");
            }

            @Override public void onActivityPaused(Activity activity) {
                Log.d(FnBGoApplication.class.getSimpleName(),
                        "onActivityPaused() called with: " + "activity = [" + activity + "]");
            }

            @Override public void onActivityStopped(Activity activity) {
                Log.d(FnBGoApplication.class.getSimpleName(),
                        "onActivityStopped() called with: " + "activity = [" + activity + "]");
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d(FnBGoApplication.class.getSimpleName(),
                        "onActivitySaveInstanceState() called with: " + "activity = [" + activity + "], outState = ["
                                + outState + "]");
            }

            @Override public void onActivityDestroyed(Activity activity) {
                Log.d(FnBGoApplication.class.getSimpleName(),
                        "onActivityDestroyed() called with: " + "activity = [" + activity + "]");
            }
        });
    }
}
