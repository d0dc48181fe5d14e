/*
 * Keeps one period's intervals together with the online flag and the time of saving. On request it
 * clips them to a ClockModel's half and groups them by clock hour, building new intervals and
 * never changing the saved list.
 */
package com.zalredor.app.data.mapper;

import com.zalredor.app.data.clock.ClockModel;
import com.zalredor.app.data.interval.IntervalData;
import com.zalredor.app.data.timer.OnlineInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the last loaded period's intervals and maps them to the half of the day a ClockModel
 * shows. Saving runs on a background thread, mapping on both, so both are synchronized.
 */
public class IntervalMapper {
    private List<OnlineInterval> saved = new ArrayList<>();
    private boolean online;
    private long savedAt;

    /**
     * While the profile is online, its running interval (end 0) lasts until the moment of saving.
     */
    public synchronized void save(IntervalData data, boolean online) {
        // Keeps the list itself, not a copy.
        this.saved = data.getItems();
        this.online = online;
        this.savedAt = System.currentTimeMillis();
    }

    /**
     * The saved intervals cut to the model's half, grouped by the clock hour they start in. An
     * interval over the half's edge is cut there; a running interval of an offline profile is
     * left out.
     */
    public synchronized List<IntervalData> toIntervals(ClockModel model) {
        long from = model.getHalfStart();
        long to = model.getHalfEnd();
        List<IntervalData> groups = new ArrayList<>();
        List<OnlineInterval> group = null;
        int groupHour = -1;
        for (OnlineInterval item : saved) {
            // Reads as (end is 0 and online) ? savedAt : end; an offline running interval keeps
            // end 0, so the min below makes its end 0 and the check after drops it.
            long end = item.getEnd() == 0 && online ? savedAt : item.getEnd();
            long start = Math.max(item.getStart(), from);
            end = Math.min(end, to);
            if (end <= start) continue;

            int hour = hourOf(start);
            // A new group starts whenever the hour differs from the previous item's: starts at
            // 13:05, 13:40 and 14:10 give two groups, and an interval that crosses an hour stays
            // whole in the group of the hour it starts in.
            if (group == null || hour != groupHour) {
                group = new ArrayList<>();
                groups.add(new IntervalData(group));
                groupHour = hour;
            }
            group.add(new OnlineInterval(start, end));
        }
        return groups;
    }

    private static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
