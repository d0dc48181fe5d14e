/*
 * Turns a finished tap on the clock face into a group index for the listener. The tap is put in
 * polar form around the view's centre, and its angle becomes a dial position in minutes. The
 * ClockPieView's groups are then searched in order for an interval whose arc covers that position.
 * The intervals are read straight from the view, so the hit test always matches what is drawn now.
 */
package com.zalredor.app.ui.statistics.clockpie;

import android.view.MotionEvent;
import android.view.View;

import com.zalredor.app.data.timer.OnlineInterval;

/**
 * Turns a tap on the clock face into the index of the interval group drawn under it.
 */
public class ClockPieListener implements View.OnTouchListener {

    public interface IntervalSelectedListener {
        void onIntervalSelected(int index);
    }

    private final ClockPieView pie;
    private final IntervalSelectedListener listener;

    ClockPieListener(ClockPieView pie, IntervalSelectedListener listener) {
        this.pie = pie;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = groupAt(event.getX() - view.getWidth() / 2f, event.getY() - view.getHeight() / 2f);
            if (index != -1) listener.onIntervalSelected(index);
        }
        // Returning true takes the whole gesture, which is needed for the later ACTION_UP to
        // arrive here.
        return true;
    }

    /**
     * x and y are relative to the centre. A point outside the face, or over no arc, gives -1.
     */
    private int groupAt(float x, float y) {
        if (Math.hypot(x, y) > Math.min(pie.getWidth(), pie.getHeight()) / 2f) return -1;
        // Clockwise from 12 o'clock.
        double degrees = (Math.toDegrees(Math.atan2(x, -y)) + 360) % 360;
        float minutes = (float) (degrees / 360 * ClockPieView.DIAL_MINUTES);
        for (int i = 0; i < pie.getIntervals().size(); i++) {
            for (OnlineInterval item : pie.getIntervals().get(i).getItems()) {
                // These are the minutes travelled clockwise from the interval's start to the tap,
                // kept in 0..720 so that arcs crossing 12 o'clock still match. For a start at 700
                // and a tap at 10: (10 - 700 + 720) % 720 = 30, a hit for any interval of 30
                // minutes or more.
                float fromStart = (minutes - ClockPieView.dialMinutes(item.getStart()) + ClockPieView.DIAL_MINUTES) % ClockPieView.DIAL_MINUTES;
                // Where arcs overlap, the first group in list order wins.
                if (fromStart <= item.getDuration() / 60000f) return i;
            }
        }
        return -1;
    }
}
