/*
 * Reports installation facts through a Context: Android id, version code, installer and package
 * name, each looked up fresh on every call. The static userId is shared across the process and is
 * separate from any instance, and getUserId hands out an empty string until something assigns it.
 * Instance methods need context to be set, which ContextDeviceInfo does.
 */
package com.zalredor.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Facts about this installation. {@link #userId} is the resolved user id, published once the
 * user id is known.
 */
public class DeviceInfo {
    public static final String UNKNOWN = "UNKNOWN";

    /**
     * The user id that every request sends; null until it is resolved.
     */
    public static String userId;

    protected Context context;

    /**
     * The resolved user id, or an empty string before it is known; never null.
     */
    public static String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getAndroidId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString may return null, and that case is reported as UNKNOWN.
        return androidId == null ? UNKNOWN : androidId;
    }

    public String getVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Looking up the app's own package normally succeeds, but the catch still turns a
            // failure into UNKNOWN.
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return UNKNOWN;
        }
    }

    /**
     * The store that installed the app, or "unknown" when it was not installed from a store.
     */
    public String getStoreName() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "unknown" : installer;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
