/*
 * Builds the days the date picker offers, each as a Calendar set to local midnight plus a short
 * weekday, day and month label. loadAll makes a fresh Calendar per day from the current time, so
 * the entries share no state.
 */
package com.zalredor.app.ui.statistics.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One day the date picker offers: the start of the day and its label, e.g. "Tue, 6 May".
 */
public class DayEntry {
    /**
     * The statistics reply covers this many days, today included.
     */
    private static final int DAYS = 7;

    private final Calendar calendar;
    private final String label;

    private DayEntry(Calendar calendar, String label) {
        this.calendar = calendar;
        this.label = label;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The last DAYS days, oldest first, so today is the last entry.
     */
    public static List<DayEntry> loadAll() {
        // The device locale localises the weekday and month names, while the comma after the
        // weekday comes from the pattern itself, and TextStyler relies on that comma.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
        List<DayEntry> entries = new ArrayList<>();
        // Counts down from 6 to 0 days ago, so the oldest day is added first.
        for (int daysAgo = DAYS - 1; daysAgo >= 0; daysAgo--) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            // Clearing hour, minute, second and millisecond moves the Calendar to the start of
            // that local day, whatever time loadAll ran.
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            entries.add(new DayEntry(day, format.format(day.getTime())));
        }
        return entries;
    }
}
