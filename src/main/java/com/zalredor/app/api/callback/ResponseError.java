/*
 * Holds exactly one of the two causes, and the other getter returns null. BillingService.askServer
 * relies on this to tell a backend error from a failed call.
 */
package com.zalredor.app.api.callback;

import com.zalredor.app.data.model.error.ErrorInfo;

/**
 * Why a request failed: a throwable (no connection, HTTP error, unreadable body) or the error the
 * backend's reply carries.
 */
public class ResponseError {
    private final Throwable throwable;
    private final ErrorInfo errorInfo;

    public ResponseError(Throwable throwable) {
        this.throwable = throwable;
        this.errorInfo = null;
    }

    public ResponseError(ErrorInfo errorInfo) {
        this.throwable = null;
        this.errorInfo = errorInfo;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
