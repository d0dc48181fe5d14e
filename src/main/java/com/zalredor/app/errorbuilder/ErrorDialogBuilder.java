/*
 * Collects the dialog's texts, flags and listeners in fields and turns them into an AlertDialog
 * only when build or show is called, so the setters may come in any order. Setting a text by
 * resource id reads the context at once, and build needs a context too. OK and cancel both end in
 * closeWithoutRetry, which forwards to the dismiss listener.
 */
package com.zalredor.app.errorbuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zalredor.app.R;
import com.zalredor.app.errorbuilder.info.AppError;

/**
 * Builds an error dialog with a title, a message and OK, plus Retry and a retry that starts over
 * when asked for. Made from a context and filled by the setters, or from an app error that gives
 * the title and message. The dismiss listener hears a close without retry (OK or cancel).
 */
public class ErrorDialogBuilder {
    private Context context;
    private CharSequence title;
    private CharSequence message;
    private boolean retryAvailable;
    private boolean resetRetryAvailable;
    private DialogInterface.OnClickListener retryListener;
    private DialogInterface.OnClickListener resetRetryListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public ErrorDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so call withContext before build or the resource-id setters, since both
     * read it.
     */
    public ErrorDialogBuilder(AppError error) {
        this.title = error.getTitle();
        this.message = error.getDescription();
    }

    public ErrorDialogBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    public ErrorDialogBuilder setTitle(int titleId) {
        return setTitle(context.getString(titleId));
    }

    public ErrorDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ErrorDialogBuilder setMessage(int messageId) {
        return setMessage(context.getString(messageId));
    }

    public ErrorDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ErrorDialogBuilder setRetryAvailable(boolean retryAvailable) {
        this.retryAvailable = retryAvailable;
        return this;
    }

    public ErrorDialogBuilder setResetRetryAvailable(boolean resetRetryAvailable) {
        this.resetRetryAvailable = resetRetryAvailable;
        return this;
    }

    public ErrorDialogBuilder setRetryListener(DialogInterface.OnClickListener retryListener) {
        this.retryListener = retryListener;
        return this;
    }

    public ErrorDialogBuilder setResetRetryListener(DialogInterface.OnClickListener resetRetryListener) {
        this.resetRetryListener = resetRetryListener;
        return this;
    }

    public ErrorDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public AlertDialog build() {
        // OK is the negative button, and cancel covers back presses and outside taps, so both
        // paths reach the dismiss listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.ok, (dialog, which) -> closeWithoutRetry(dialog))
                .setOnCancelListener(this::closeWithoutRetry);
        // The Retry and reset buttons are added only when flagged; their clicks close the dialog
        // without reaching the dismiss listener, which is never set on the dialog itself.
        if (retryAvailable) {
            builder.setPositiveButton(R.string.retryButton, retryListener);
        }
        if (resetRetryAvailable) {
            builder.setNeutralButton(R.string.reset_retry_button, resetRetryListener);
        }
        // Creates the dialog without showing it; each call makes a new dialog from the current
        // fields.
        return builder.create();
    }

    public void show() {
        build().show();
    }

    /**
     * Does nothing when no dismiss listener is set.
     */
    private void closeWithoutRetry(DialogInterface dialog) {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
