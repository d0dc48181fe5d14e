/*
 * Wraps a list of intervals without copying it; the bounds come from its first and last item, and
 * the duration comes from summing all items.
 */
package com.zalredor.app.data.interval;

import com.zalredor.app.data.timer.OnlineInterval;

import java.util.List;

/**
 * A group of online intervals in start order: a whole period's intervals when saved, or the
 * intervals of one clock hour when shown on the pie and in the interval list.
 */
public class IntervalData {
    private final List<OnlineInterval> items;

    public IntervalData(List<OnlineInterval> items) {
        this.items = items;
    }

    public List<OnlineInterval> getItems() {
        return items;
    }

    /**
     * Needs a non-empty list, since items.get(0) throws on an empty one.
     */
    public long getStart() {
        return items.get(0).getStart();
    }

    public long getEnd() {
        return items.get(items.size() - 1).getEnd();
    }

    /**
     * The time online: the sum of the intervals, not counting the gaps between them.
     */
    public long getDuration() {
        // Intervals 10:00-10:20 and 10:40-10:50 give 30 minutes, while getEnd minus getStart gives
        // 50.
        long duration = 0;
        for (OnlineInterval item : items) duration += item.getDuration();
        return duration;
    }
}
