/*
 * Keeps account values (an id, a currency, a timestamp and two date strings) in one private
 * SharedPreferences file through static methods that each take a Context. Each getter returns a
 * default when its key is absent. Each setter rejects an empty string or a non-positive timestamp
 * by logging an error and returning false. Otherwise it writes synchronously with commit() and
 * returns that result.
 */
package com.obtevia.renvivik.fnbgo.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.util.LogUtils;

/**
 * Stores account-related values in shared preferences.
 */
public class AppAccount {

    private static final String TAG = LogUtils.buildTag("AppAccount");

    /**
     * Every method opens this same file in MODE_PRIVATE, so the stored values belong to the
     * calling app.
     */
    private static final String ACCOUNTS_PREFERENCE_NAME = "com.obtevia.ordering.account";

    /**
     * These are the stored key strings; renaming one leaves the values written under the old key
     * in the file, but nothing reads them.
     */
    private static final String CURRENCY = "de.cy";
    private static final String ACCOUNTID = "at.xx.rn.id";
    private static final String TIMESTAMP = "se.dy.ce.md.de";
    private static final String DATE_REGEX_FIRST = "se.pt.lt.md.de";
    private static final String DATE_REGEX_SECOND = "se.te.aa.md.de";

    public static boolean clearAccountId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit() writes before returning and reports whether the removal was stored; after that,
        // getAccountId yields null.
        return sp.edit().remove(ACCOUNTID).commit();
    }

    public static String getAccountId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getString(ACCOUNTID, null);
    }

    public static String getCurrency(Context context) {
        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Yields "RM" when nothing is stored under the key.
        return pref.getString(CURRENCY, "RM");
    }

    public static long getTimestamp(Context context) {
        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 0 stands for unset, because setTimestamp refuses 0 and negative values.
        return pref.getLong(TIMESTAMP, 0);
    }

    public static String getDateFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Yields null when unset; the date setters never store null or an empty string.
        return pref.getString(DATE_REGEX_FIRST, null);
    }

    public static String getDateSecond(Context context) {
        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getString(DATE_REGEX_SECOND, null);
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean setCurrency(Context context, String currency) {

        // TextUtils.isEmpty is true for both null and "", so neither is written and any currency
        // already stored is kept.
        if (TextUtils.isEmpty(currency)) {
            LogUtils.logError(TAG, "currency contains value of null or empty");
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.edit().putString(CURRENCY, currency).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean setTimestamp(Context context, long timestamp) {

        // For example, 0 or -5 is refused and the earlier stored timestamp stays.
        if (timestamp <= 0) {
            LogUtils.logError(TAG, "timestamp contains value 0 or negative value");
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.edit().putLong(TIMESTAMP, timestamp).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean setDateFirst(Context context, String date) {
        if (TextUtils.isEmpty(date)) {
            LogUtils.logError(TAG, "date contains value of null or empty");
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.edit().putString(DATE_REGEX_FIRST, date).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean setDateSecond(Context context, String date) {
        // Uses a key separate from setDateFirst's, so the two dates are stored and read
        // independently.
        if (TextUtils.isEmpty(date)) {
            LogUtils.logError(TAG, "date contains value of null or empty");
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences(ACCOUNTS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.edit().putString(DATE_REGEX_SECOND, date).commit();
    }
}
