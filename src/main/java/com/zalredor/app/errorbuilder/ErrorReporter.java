/*
 * Routes each app error through a new ErrorChain built from the error, a context and an
 * ActivityReportHandler; the chain picks the one link that handles it.
 */
package com.zalredor.app.errorbuilder;

import android.content.Context;

import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.errorchain.ErrorChain;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display.ErrorDisplayConfig;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler.ActivityReportHandler;
import com.zalredor.app.errorbuilder.info.AppError;

/**
 * Hands app errors to the error chain: fatal ones reach the error screen, alerts are shown,
 * others are sent as crash reports.
 */
public class ErrorReporter {

    /**
     * Reports from the activity that is in front, if any.
     */
    public void report(AppError error) {
        App app = App.getInstance();
        // With no App instance the context is null, which ErrorDisplayConfig accepts.
        report(error, app != null ? app.getCurrentActivity() : null);
    }

    public void report(AppError error, Context context) {
        // A new chain is made per call, so reports share no state.
        new ErrorChain(new ErrorDisplayConfig(context, error), new ActivityReportHandler()).process();
    }
}
