package com.obtevia.license;

import android.content.Context;

/**
 * Process-wide holder of the context the licence client reads its device and app details from;
 * init must run before getInstance.
 */
public class LicenseManager {
    private static LicenseManager instance;

    private final Context context;

    private LicenseManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LicenseManager(context.getApplicationContext());
        }
    }

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("LicenseManager is not initialized.");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return context != null;
    }
}
