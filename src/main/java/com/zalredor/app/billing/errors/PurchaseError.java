/*
 * Adds no state; the creator resolves both texts before construction, as BillingService does from
 * resources.
 */
package com.zalredor.app.billing.errors;

/**
 * The store could not query, consume or finish a purchase, or there was nothing to restore.
 */
public class PurchaseError extends GenericBillingError {

    public PurchaseError(String title, String message) {
        super(title, message);
    }
}
