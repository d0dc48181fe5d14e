/*
 * BillingService builds this when setup reports BILLING_UNAVAILABLE; the code is kept only in the
 * message text.
 */
package com.zalredor.app.billing.errors;

/**
 * The store's billing client could not be set up on this device.
 */
public class ClientInitError extends Exception {

    public ClientInitError(int responseCode) {
        super("Billing setup finished with code " + responseCode);
    }
}
