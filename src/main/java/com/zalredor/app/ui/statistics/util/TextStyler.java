/*
 * Puts a label on a TextView with the part before its first comma in bold.
 */
package com.zalredor.app.ui.statistics.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Sets a day label with its weekday (the part before the first comma) in bold.
 */
public class TextStyler {

    public static void apply(TextView view, String label) {
        SpannableString text = new SpannableString(label);
        // Bold runs from index 0 up to but not including the first comma. indexOf gives -1 when
        // there is no comma, so the label must contain one, and DayEntry labels always do.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, label.indexOf(','), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
