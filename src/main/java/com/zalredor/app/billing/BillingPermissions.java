/*
 * Checks whether the app, or the process calling into it, holds the billing permission named by
 * BILLING.
 */
package com.zalredor.app.billing;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The store serves billing only to apps that hold its billing permission.
 */
public final class BillingPermissions {

    public static final String BILLING = "com.android.vending.BILLING";

    private BillingPermissions() {
    }

    public static boolean isAvailable(Context context) {
        // The check also passes when the app itself holds the permission outside of any incoming
        // IPC call.
        return context.checkCallingOrSelfPermission(BILLING) == PackageManager.PERMISSION_GRANTED;
    }
}
