package com.obtevia.signalr.client.android.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.obtevia.signalr.client.android.sdk";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 10002;
    public static final String VERSION_NAME = "1.0.2";
}
