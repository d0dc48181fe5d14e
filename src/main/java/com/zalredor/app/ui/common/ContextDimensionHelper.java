/*
 * Dimension helper bound to a caller's context: the factory builds one, and the constructor copies
 * that context into the inherited field that the height lookups read.
 */
package com.zalredor.app.ui.common;

import android.content.Context;

/**
 * Object to get dimensions
 */
public final class ContextDimensionHelper extends DimensionHelper {
    private Context rootContext;

    private ContextDimensionHelper(Context context) {
        this.rootContext = context;
        assignContext();
    }

    public static ContextDimensionHelper create(Context context) {
        return new ContextDimensionHelper(context);
    }

    private void assignContext() {
        this.context = rootContext;
    }
}
