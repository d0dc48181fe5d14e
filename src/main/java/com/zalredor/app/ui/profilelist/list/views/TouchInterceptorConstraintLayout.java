/*
 * ConstraintLayout that hands each touch event reaching its own onTouchEvent to an optional
 * listener before normal handling.
 */
package com.zalredor.app.ui.profilelist.list.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ConstraintLayout that reports its touch events to a listener.
 */
public class TouchInterceptorConstraintLayout extends ConstraintLayout {

    public interface OnTouchEventListener {
        void onTouch(MotionEvent event);
    }

    public TouchInterceptorConstraintLayout(Context context) {
        super(context);
    }

    public TouchInterceptorConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptorConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener only observes: the return value still comes from ConstraintLayout, and
        // events that a child consumes never arrive here.
        if (listener != null)
            listener.onTouch(ev);
        return super.onTouchEvent(ev);
    }

    public void setListener(OnTouchEventListener listener) {
        this.listener = listener;
    }

    /**
     * Null means no listener; setListener replaces any earlier one.
     */
    private OnTouchEventListener listener;

}
