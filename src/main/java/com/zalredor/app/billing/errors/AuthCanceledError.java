/*
 * Extends AuthError so callers can tell a cancel apart while still catching both as AuthError.
 */
package com.zalredor.app.billing.errors;

/**
 * The user left the sign-in without choosing an account.
 */
public class AuthCanceledError extends AuthError {

    public AuthCanceledError(String message, Throwable cause) {
        super(message, cause);
    }
}
