/*
 * Click listener that passes a click on to onDebouncedClick only when the same view was not
 * clicked within the interval; click times are kept per view in a weak-keyed map.
 */
package com.zalredor.app.ui.common;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private final long debounceIntervalMs;
    private Map<View, Long> lastClickTimes;

    public DebouncedClickListener(long debounceIntervalMs) {
        this.debounceIntervalMs = debounceIntervalMs;
        this.lastClickTimes = new WeakHashMap<>();
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        Long lastClickTime = lastClickTimes.get(v);
        long now = SystemClock.uptimeMillis();

        // The time is stored before the check, so each ignored tap restarts the window: with 500
        // ms, taps at 0, 400 and 800 pass on only the first.
        lastClickTimes.put(v, now);

        if (lastClickTime == null || Math.abs(now - lastClickTime) > debounceIntervalMs) {
            onDebouncedClick(v);
        }
    }
}
