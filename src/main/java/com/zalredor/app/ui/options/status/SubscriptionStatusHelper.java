/*
 * Provides the subscription screen's status helper; each getInstance call makes a new empty helper
 * and does not keep the context.
 */
package com.zalredor.app.ui.options.status;

import android.content.Context;

/**
 * The subscription screen's status helper; the screen keeps one injected.
 */
public final class SubscriptionStatusHelper {

    private SubscriptionStatusHelper() {
    }

    public static SubscriptionStatusHelper getInstance(Context context) {
        return new SubscriptionStatusHelper();
    }
}
