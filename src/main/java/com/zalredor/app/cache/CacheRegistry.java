/*
 * Lazily builds one process-wide CacheRegistry on the first getInstance call and returns that same
 * object afterwards. It keeps the application context rather than the caller's context.
 */
package com.zalredor.app.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheRegistry extends ComponentRegistry {
    private static CacheRegistry instance;
    private Context context;

    private CacheRegistry(Context context) {
        this.context = context;
    }

    public static CacheRegistry getInstance(Context context) {
        if (instance == null) {
            // The view notifier is cleared while the singleton is built and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so that the long-lived singleton does not hold on
            // to whichever Activity or Service asked for it first.
            instance = new CacheRegistry(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
