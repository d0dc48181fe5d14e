package com.zalredor.app.util;

import android.os.SystemClock;

/**
 * The app session's figures for crash reports: how long it has run, the memory, and the profile
 * id last opened.
 */
public final class SessionTimer {
    private static final SessionTimer INSTANCE = new SessionTimer();

    private long startMillis = SystemClock.elapsedRealtime();
    private int sessionState;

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

    public long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * The profile id last opened, or 0 before any.
     */
    public int getSessionState() {
        return sessionState;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }
}
