/*
 * Builds and shows a fixed connection-error alert whose positive button hands control to a
 * replaceable retry handler.
 */
package com.zalredor.app.network;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.zalredor.app.R;

/**
 * Shows a connection error with a Retry button that runs the retry handler.
 */
public class ConnectionErrorDialog {
    private final Context context;
    /**
     * Read when Retry is pressed, not when the dialog is built, so a handler set after showError
     * still runs.
     */
    private RetryAction retryHandler;

    public ConnectionErrorDialog(Context context) {
        this.context = context;
    }

    public void setRetryHandler(RetryAction retryHandler) {
        this.retryHandler = retryHandler;
    }

    public void showError(Throwable error) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.billing_error_connection_header)
                .setMessage(R.string.billing_error_connection_message)
                .setPositiveButton(R.string.retryButton, (dialog, which) -> {
                    // With no handler set, Retry only closes the dialog.
                    if (retryHandler != null) {
                        retryHandler.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
