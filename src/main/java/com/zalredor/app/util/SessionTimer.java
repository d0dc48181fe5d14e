/*
 * One shared holder of session figures: time elapsed since class load or the last markStart, heap
 * sizes in whole megabytes, and the last profile id.
 */
package com.zalredor.app.util;

import android.os.SystemClock;

/**
 * The app session's figures for crash reports: how long it has run, the memory, and the profile
 * id last opened.
 */
public final class SessionTimer {
    private static final SessionTimer INSTANCE = new SessionTimer();
    private static final long MB = 1024 * 1024;

    /**
     * elapsedRealtime counts from boot, sleep included, and ignores wall-clock changes, so the
     * elapsed figure cannot jump.
     */
    private long startMillis = SystemClock.elapsedRealtime();
    private int lastPid;

    private SessionTimer() {
    }

    public static SessionTimer getInstance() {
        return INSTANCE;
    }

    public void markStart() {
        startMillis = SystemClock.elapsedRealtime();
    }

    public long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - startMillis;
    }

    /**
     * The memory the app's heap holds now, in MB.
     */
    public long getTotalMemory() {
        // Integer division rounds down, so a heap below 1 MB reads as 0.
        return Runtime.getRuntime().totalMemory() / MB;
    }

    /**
     * The memory the app's heap can still take, in MB.
     */
    public long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // This is the max heap minus the part in use, where in use is total minus free. With 256
        // MB max, 64 MB total and 16 MB free: 256 - 48 = 208.
        return (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / MB;
    }

    /**
     * The profile id last opened, or 0 before any.
     */
    public int getLastPid() {
        return lastPid;
    }

    public void setLastPid(int lastPid) {
        this.lastPid = lastPid;
    }
}
