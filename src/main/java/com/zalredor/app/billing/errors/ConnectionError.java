/*
 * Title and message may be null, as BillingService passes them for store connection failures; the
 * cause keeps the underlying throwable.
 */
package com.zalredor.app.billing.errors;

/**
 * The store's billing service or the server could not be reached.
 */
public class ConnectionError extends GenericBillingError {

    public ConnectionError(String title, String message, Throwable cause) {
        super(title, message, cause);
    }
}
