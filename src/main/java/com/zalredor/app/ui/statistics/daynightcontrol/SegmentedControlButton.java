/*
 * A radio button drawn as a filled text segment, with no button drawable, centred text and colours
 * that swap with its state. The styling lives in setChecked, so whatever changes the state,
 * whether a click, the group or code, also repaints the segment.
 */
package com.zalredor.app.ui.statistics.daynightcontrol;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zalredor.app.R;

/**
 * One segment of a segmented control: a radio button without its circle, filled while checked.
 */
public class SegmentedControlButton extends AppCompatRadioButton {

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setChecked(boolean checked) {
        // The state is set first, then the colours. Checked fills with the primary colour and
        // writes white, while unchecked is transparent with primary-coloured text.
        super.setChecked(checked);
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        setBackgroundColor(checked ? color : Color.TRANSPARENT);
        setTextColor(checked ? Color.WHITE : color);
    }
}
