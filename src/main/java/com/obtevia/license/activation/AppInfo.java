package com.obtevia.license.activation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("unused")
public class AppInfo {
    /**
     * Android package name as defined in manifest.
     */
    @SerializedName("packageName")
    private String packageName;

    /**
     * Installed version of this application of this device.
     */
    @SerializedName("packageVersion")
    private String packageVersion;

    /**
     * Installed version code of this application of this device.
     */
    @SerializedName("packageVersionCode")
    private String packageVersionCode;

    /**
     * Base64-encoded SHA digest of the application's signing certificate.
     */
    @SerializedName("signature")
    private String signature;

    /**
     * Class constructor.
     *
     * @param context a context with {@link PackageManager}.
     */
    public AppInfo(final Context context) {
        // Any failure here is only printed, so every field may stay null and still be serialized
        // as such.
        try {
            // GET_SIGNATURES is required; without it the signatures array is not filled in and no
            // digest can be taken.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            this.packageName = packageInfo.packageName;
            this.packageVersion = packageInfo.versionName;
            this.packageVersionCode = Integer.toString(packageInfo.versionCode);
            // Each certificate overwrites the field, so with several signers only the last one's
            // digest is kept.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT wraps lines and appends a newline, so the stored value ends with
                // a line break.
                this.signature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(AppInfo.class.getName(), "signature : " + this.signature);
            }

        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
