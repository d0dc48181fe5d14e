/*
 * Statistics entry for one profile; it is read from a StatisticsResponse and has no logic of its
 * own beyond isEmpty.
 */
package com.zalredor.app.remote.model.statistics;

import com.zalredor.app.data.timer.OnlineInterval;

import java.util.List;

/**
 * One profile's statistics: its name, whether it is online now, when it was last seen (epoch
 * milliseconds) and its online intervals.
 */
public class PeriodData {
    private String title;
    private boolean visible;
    private long timestamp;
    private List<OnlineInterval> intervals;

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<OnlineInterval> getIntervals() {
        return intervals;
    }

    /**
     * Looks only at intervals, so a profile that is visible but has no intervals still counts as
     * empty.
     */
    public boolean isEmpty() {
        return intervals.isEmpty();
    }
}
