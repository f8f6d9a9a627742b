package com.obtevia.license.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

@SuppressWarnings("unused")
public class DeviceInfo {
    private static final String tag = "com.obtevia.renvivik.license";
    private static final String appInstanceIdKey = "app.iid";

    /**
     * Unique ID identifying the device that made the request.
     */
    @SerializedName("id")
    private String id;

    /**
     * Unique ID identifying the application instance on the requesting device.
     */
    @SerializedName("renvivikId")
    private String appInstanceId;

    /**
     * Platform of the requesting device.
     */
    @SerializedName("platform")
    private String platform;

    /**
     * Operating system version of this device
     */
    @SerializedName("osVersion")
    private String osVersion;

    /**
     * Model of this device
     */
    @SerializedName("model")
    private String model;


    /**
     * Model manufacturer of this device
     */
    @SerializedName("manufacturer")
    private String manufacturer;

    /**
     * Collects device identity for the license requests; the instance ID survives restarts through
     * private shared preferences.
     */
    public DeviceInfo(final Context context) {
        this.id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences prefs = context.getSharedPreferences(tag, Context.MODE_PRIVATE);

        // Reading with a null default lets the empty check below also cover a missing key.
        String appInstanceId = prefs.getString(appInstanceIdKey, null);
        if (TextUtils.isEmpty(appInstanceId)) {
            // The value is the current epoch milliseconds and a random UUID joined by a pipe, made
            // once and then reused.
            appInstanceId = String.format("%s|%s", new Date().getTime(), UUID.randomUUID().toString());
            // apply() writes in the background, so the value is already in memory for this run
            // even before it reaches disk.
            prefs.edit()
                    .putString(appInstanceIdKey, appInstanceId)
                    .apply();
        }
        this.appInstanceId = appInstanceId;
        this.platform = "ANDROID";
        this.osVersion = Integer.toString(Build.VERSION.SDK_INT);
        // Model and manufacturer are upper-cased with the default locale, so the result can differ
        // between device locales.
        this.model = Build.MODEL.toUpperCase();
        this.manufacturer = Build.MANUFACTURER.toUpperCase();
    }
}
