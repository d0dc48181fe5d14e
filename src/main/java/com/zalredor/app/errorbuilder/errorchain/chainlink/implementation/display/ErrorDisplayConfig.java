/*
 * Carries the error and its context through the chain unchanged; links ask it for the error and
 * for whether it is fatal.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display;

import android.content.Context;

import com.zalredor.app.errorbuilder.info.AppError;
import com.zalredor.app.errorbuilder.info.FatalErrorInfo;

/**
 * The error the chain is working on, with the context it was reported from (may be null).
 */
public class ErrorDisplayConfig {
    private final Context context;
    private final AppError appError;

    public ErrorDisplayConfig(Context context, AppError appError) {
        this.context = context;
        this.appError = appError;
    }

    public Context getContext() {
        return context;
    }

    public AppError getAppError() {
        return appError;
    }

    /**
     * The app error, as the report handlers take it.
     */
    public AppError getCause() {
        // Returns the same object as getAppError.
        return appError;
    }

    public boolean isFatal() {
        // Fatal means the error is a FatalErrorInfo; any other AppError, and null, is not.
        return appError instanceof FatalErrorInfo;
    }
}
