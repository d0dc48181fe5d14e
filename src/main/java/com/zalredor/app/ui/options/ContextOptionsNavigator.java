package com.zalredor.app.ui.options;

import android.content.Context;

/**
 * Instances come only from getInstance(), which the screens' generated classes use.
 */
public final class ContextOptionsNavigator extends OptionsNavigator {

    private ContextOptionsNavigator(Context context) {
        this.context = context;
    }

    public static ContextOptionsNavigator getInstance(Context context) {
        return new ContextOptionsNavigator(context);
    }
}
