/*
 * In BillingService the message is the server's text, so hasServerMessage reports whether one came
 * back.
 */
package com.zalredor.app.billing.errors;

/**
 * The server answered a verification or restore request with an error.
 */
public class ServiceError extends GenericBillingError {

    public ServiceError(String title, String message) {
        super(title, message);
    }
}
