package com.zalredor.app.network.store.billing;

import android.content.Context;

/**
 * Builds one shared instance on first call and keeps only the application context, so a passed
 * Activity is not retained. Later calls ignore their argument.
 */
public final class ContextBillingHelper extends BillingHelper {
    private static ContextBillingHelper instance;
    private Context context;

    private ContextBillingHelper(Context context) {
        this.context = context;
    }

    public static ContextBillingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContextBillingHelper(context.getApplicationContext());
        }
        return instance;
    }
}
