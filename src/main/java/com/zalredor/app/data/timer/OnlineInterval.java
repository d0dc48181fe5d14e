/*
 * An immutable pair of start and end with a derived duration.
 */
package com.zalredor.app.data.timer;

/**
 * One online interval of a profile, as the statistics reply sends it: start and end in epoch
 * milliseconds. An end of 0 means the interval is still running.
 */
public class OnlineInterval {
    private long start;
    private long end;

    public OnlineInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Gives end minus start, which is negative while end is 0; IntervalMapper builds its shown
     * intervals with a real end.
     */
    public long getDuration() {
        return end - start;
    }
}
