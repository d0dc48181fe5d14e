/*
 * Factory-built loading screen manager that keeps the given context and, when it is a
 * FragmentActivity, sets it as the activity the base class works with; any other context only logs
 * a warning and leaves the activity unset.
 */
package com.zalredor.app.ui.common.loading;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public final class LoadingScreenManager extends BaseLoadingScreenManager {
    private Context context;

    private LoadingScreenManager(Context context) {
        this.context = context;
        resolveActivity();
    }

    public static LoadingScreenManager getInstance(Context context) {
        return new LoadingScreenManager(context);
    }

    private void resolveActivity() {
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            android.util.Log.w("LoadingScreenManager_", "Due to Context class " + context.getClass().getSimpleName()+ ", the @RootContext FragmentActivity won't be populated");
        }
    }
}
