/*
 * Keeps the underlying sign-in failure as its cause, along with the given message.
 */
package com.zalredor.app.billing.errors;

/**
 * Signing in to the account failed.
 */
public class AuthError extends Exception {

    public AuthError(String message, Throwable cause) {
        super(message, cause);
    }
}
