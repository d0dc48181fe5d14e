/*
 * Creates the plain sans-serif typeface once per instance and hands out the same object on every
 * call.
 */
package com.zalredor.app.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text typeface, the system's sans-serif family.
 */
public class FontProvider {
    private final Typeface typeface;

    public FontProvider(Context context) {
        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
