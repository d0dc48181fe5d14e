package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display;

import android.content.Context;

import com.zalredor.app.errorbuilder.info.ErrorDialogListener;
import com.zalredor.app.errorbuilder.info.FatalErrorInfo;

/**
 * The error the chain is working on, with the context it was reported from (may be null).
 */
public class ErrorDisplayConfig {
    private final Context context;
    private final ErrorDialogListener appError;

    public ErrorDisplayConfig(Context context, ErrorDialogListener appError) {
        this.context = context;
        this.appError = appError;
    }

    public Context getContext() {
        return context;
    }

    public ErrorDialogListener getAppError() {
        return appError;
    }

    /**
     * The app error, as the report handlers take it.
     */
    public ErrorDialogListener getCause() {
        return appError;
    }

    public boolean isFatal() {
        return appError instanceof FatalErrorInfo;
    }
}
