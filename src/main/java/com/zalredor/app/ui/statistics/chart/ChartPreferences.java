/*
 * Saves and reads one flag, whether the day half was shown, in a private preferences file of its
 * own. Reads default to false, so a first launch shows the night half, and clear wipes the whole
 * file.
 */
package com.zalredor.app.ui.statistics.chart;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The clock screen's saved settings: whether the day half was shown last.
 */
public class ChartPreferences {
    private static final String PREFERENCES = "CHART_PREFERENCES";
    private static final String DAY_MODE = "DAY_MODE";

    public boolean isDayMode(Context context) {
        return preferences(context).getBoolean(DAY_MODE, false);
    }

    public void saveDayMode(Context context, boolean dayMode) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this sees the new value.
        preferences(context).edit().putBoolean(DAY_MODE, dayMode).apply();
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
