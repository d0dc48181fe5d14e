/*
 * Reads the status bar and action bar heights from dimension resources through the package-visible
 * context field, which must be set before either getter runs.
 */
package com.zalredor.app.ui.common;

import android.content.Context;

import com.zalredor.app.R;

/**
 * Object to get dimensions
 */

public class DimensionHelper {
    Context context;

    public int getStatusBarHeight() {
        return (int) context.getResources().getDimension(R.dimen.status_bar);
    }

    public int getActionBarHeight() {
        return (int) context.getResources().getDimension(R.dimen.ios_action_bar);
    }
}
