/*
 * Holds a moment and a flag that chooses which 12-hour half of that moment's day is shown; the
 * half's bounds are recomputed from both on every call, in the default time zone.
 */
package com.zalredor.app.data.clock;

import java.util.Calendar;

/**
 * The moment the clock shows and which 12-hour half of its day: night is 00:00-12:00, day is
 * 12:00-24:00.
 */
public class ClockModel {
    private long timestamp;
    private boolean dayMode;

    public ClockModel(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    /**
     * Back to the current moment. The half stays: the day/night control keeps it.
     */
    public void reset() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * Carries over the half as well as the moment, and the copy is a separate object, so changing
     * it leaves this model as it was.
     */
    public ClockModel copy() {
        ClockModel copy = new ClockModel(timestamp);
        copy.setDayMode(dayMode);
        return copy;
    }

    public long getHalfStart() {
        return halfStart().getTimeInMillis();
    }

    public long getHalfEnd() {
        Calendar end = halfStart();
        end.add(Calendar.HOUR_OF_DAY, 12);
        return end.getTimeInMillis();
    }

    private Calendar halfStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Keeps the date of timestamp and sets the hour to 0 or 12: a timestamp at 15:40 with
        // dayMode false gives 00:00 that day, even though 15:40 lies in the other half.
        calendar.set(Calendar.HOUR_OF_DAY, dayMode ? 12 : 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
