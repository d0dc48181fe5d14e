/*
 * A vertical picker that shows up to five labels centred on the current index and moves that index
 * one step per row height of drag. Touch events change currentPosition and a pixel dragOffset, and
 * onDraw places the rows from both. A release resets the offset and reports the index to the
 * listener. setItems starts on the last label, and setCurrentPosition moves the wheel without
 * notifying anyone.
 */
package com.zalredor.app.ui.statistics.datepicker.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of labels: the current one in the middle, its neighbours above and below. Dragging turns
 * the wheel one label per row height; the listener hears the label it stops on.
 */
public class LoopView extends View {
    private static final int VISIBLE_ROWS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The row height is twice the text size, so 18sp text at density 2 gives 36px text and 72px
     * rows. Measuring, drawing and drag steps all use it.
     */
    private final float rowHeight;
    private List<String> items = new ArrayList<>();
    private int currentPosition;
    /**
     * These are the pixels the labels are shifted from their resting place. The offset stays
     * within half a row while the wheel can still turn.
     */
    private float dragOffset;
    private float lastY;
    private OnItemSelectedListener listener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = paint.getTextSize() * 2;
    }

    /**
     * The wheel starts on the last label.
     */
    public void setItems(List<String> items) {
        this.items = items;
        this.currentPosition = items.size() - 1;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        invalidate();
    }

    public int getSelectedItem() {
        return currentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height but takes what the parent allows, through resolveSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f + dragOffset;
        // One row beyond each visible edge is also drawn, rows -3 to 3, so a label slides in
        // instead of popping when the drag offset shifts the wheel.
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = currentPosition + row;
            if (index < 0 || index >= items.size()) continue;
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyphs on the row line rather
            // than sitting them on it.
            canvas.drawText(items.get(index), getWidth() / 2f, middle + row * rowHeight - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /**
     * Dragging down brings earlier labels to the middle. The wheel stops at both ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // This stops a scrolling parent from taking the drag away as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Passing half a row commits a step and takes a full row off the offset. With 72px
                // rows, a drag of 100px down gives one step and leaves 28px. At an end the loop
                // stops, so the labels follow the finger until release.
                while (dragOffset >= rowHeight / 2 && currentPosition > 0) {
                    currentPosition--;
                    dragOffset -= rowHeight;
                }
                while (dragOffset <= -rowHeight / 2 && currentPosition < items.size() - 1) {
                    currentPosition++;
                    dragOffset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is dropped rather than animated, so the wheel snaps onto the current
                // row.
                dragOffset = 0;
                invalidate();
                // The listener is called on every release and cancel, even when no step was made,
                // so it must be set before the first touch.
                listener.onItemSelected(currentPosition);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
