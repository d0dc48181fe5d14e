/*
 * Checks how IntervalMapper turns saved online intervals into the intervals for a ClockModel,
 * where end 0 marks an interval that is still running. The same items are saved twice, once with
 * the online flag set and once with it cleared. Each time they are read back through toIntervals.
 */
package com.zalredor.app.data.mapper;

import com.zalredor.app.data.clock.ClockModel;
import com.zalredor.app.data.interval.IntervalData;
import com.zalredor.app.data.timer.OnlineInterval;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IntervalMapperTest {
    private static final long MINUTE = 60_000L;

    /**
     * A running interval (end 0) lasts until the save while the profile is online and is left out
     * while it is offline.
     */
    @Test
    public void runningIntervalEndsAtSaveOnlyWhileOnline() {
        long now = System.currentTimeMillis();
        ClockModel model = new ClockModel(now);
        // Day mode follows the current hour, and Math.max keeps the start no earlier than
        // getHalfStart(). The interval therefore begins inside the half the model covers, five
        // minutes back unless that would cross the half's start.
        model.setDayMode(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12);
        long start = Math.max(model.getHalfStart(), now - 5 * MINUTE);
        List<OnlineInterval> items = Arrays.asList(new OnlineInterval(start, 0));
        IntervalMapper mapper = new IntervalMapper();

        mapper.save(new IntervalData(items), true);
        List<IntervalData> online = mapper.toIntervals(model);
        assertEquals(1, online.size());
        assertEquals(start, online.get(0).getStart());
        // The end must lie between now and a time read after toIntervals returned, so it is a
        // fresh time stamp rather than the stored 0.
        assertTrue(online.get(0).getEnd() >= now && online.get(0).getEnd() <= System.currentTimeMillis());

        mapper.save(new IntervalData(items), false);
        assertTrue(mapper.toIntervals(model).isEmpty());
    }
}
