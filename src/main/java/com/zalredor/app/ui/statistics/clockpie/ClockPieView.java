/*
 * Draws the chosen period's interval groups as pie slices on a square 12-hour face, with the one
 * selected group in the accent colour. setIntervals replaces the data and clears the selection,
 * and selectInterval and ClockPieListener use the same group index. The listener reads
 * getIntervals and dialMinutes, so its hit test matches what onDraw paints. Every change calls
 * invalidate, so the next frame shows it.
 */
package com.zalredor.app.ui.statistics.clockpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalredor.app.R;
import com.zalredor.app.data.interval.IntervalData;
import com.zalredor.app.data.timer.OnlineInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A 12-hour clock face with each online interval drawn as an arc from its start to its end. The
 * intervals of the selected group are drawn in the highlight colour.
 */
public class ClockPieView extends View {
    /**
     * This is the number of minutes once around the face, and the listener shares it for its
     * angle-to-minutes mapping.
     */
    static final float DIAL_MINUTES = 12 * 60;

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<IntervalData> intervals = new ArrayList<>();
    /**
     * Index into intervals of the highlighted group, where -1 highlights none.
     */
    private int selected = -1;

    public ClockPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        facePaint.setColor(ContextCompat.getColor(context, R.color.clock_face));
        arcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setIntervals(List<IntervalData> intervals) {
        // The list is kept as given rather than copied, so the caller must not change it while it
        // is shown.
        this.intervals = intervals;
        this.selected = -1;
        invalidate();
    }

    public List<IntervalData> getIntervals() {
        return intervals;
    }

    public void selectInterval(int index) {
        this.selected = index;
        invalidate();
    }

    /**
     * A tap on the face is turned into a group index by the listener.
     */
    public void setOnIntervalSelectedListener(ClockPieListener.IntervalSelectedListener listener) {
        setOnTouchListener(new ClockPieListener(this, listener));
    }

    /**
     * The position of a moment on the 12-hour face, in minutes from 12 o'clock.
     */
    static float dialMinutes(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.HOUR runs from 0 to 11, so morning and afternoon share the face, and seconds
        // add a fraction. For 14:30:30 local time: 2 * 60 + 30 + 0.5 = 150.5.
        return calendar.get(Calendar.HOUR) * 60 + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) / 60f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides take the smaller offered size, so the face is round.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are recomputed every frame, so changes of size or padding need no extra
        // handling.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawOval(bounds, facePaint);
        for (int i = 0; i < intervals.size(); i++) {
            Paint paint = i == selected ? selectedPaint : arcPaint;
            for (OnlineInterval item : intervals.get(i).getItems()) {
                // 0 degrees is 3 o'clock for drawArc, so the face starts 90 degrees earlier.
                float startAngle = dialMinutes(item.getStart()) / DIAL_MINUTES * 360f - 90f;
                // The duration in milliseconds becomes minutes and then degrees, so 30 minutes
                // sweeps 30 / 720 * 360 = 15 degrees.
                float sweep = item.getDuration() / 60000f / DIAL_MINUTES * 360f;
                // With useCenter set to true, each arc is closed to the centre, which gives pie
                // slices rather than rims.
                canvas.drawArc(bounds, startAngle, sweep, true, paint);
            }
        }
    }
}
