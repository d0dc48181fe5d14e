/*
 * Hands out one lazily built BillingHelper for the whole process.
 */
package com.zalredor.app.network.store.billing;

import android.content.Context;

/**
 * Builds one shared instance on first call; it keeps nothing of the context it is given.
 */
public final class ContextBillingHelper extends BillingHelper {
    private static ContextBillingHelper instance;

    private ContextBillingHelper() {
    }

    public static ContextBillingHelper getInstance(Context context) {
        // Only the first call creates the instance; every later call returns that same one.
        if (instance == null) {
            instance = new ContextBillingHelper();
        }
        return instance;
    }
}
