/*
 * Turns a window-mode problem into an AppError whose title and description are read from string
 * resources on each call, using the stored context.
 */
package com.zalredor.app.errorbuilder.dialog.options;

import android.content.Context;

import com.zalredor.app.R;
import com.zalredor.app.errorbuilder.info.AppError;

/**
 * Why a part of the screen cannot be shown in the current window: type 1 in landscape, type 2 in
 * multi-window mode.
 */
public class ErrorDialogOptions implements AppError {
    private final int type;
    private final Context context;

    public ErrorDialogOptions(int type, Context context) {
        this.type = type;
        this.context = context;
    }

    @Override
    public Throwable getThrowable() {
        // Makes a new exception on each call, carrying the description as its message.
        return new IllegalStateException(getDescription());
    }

    @Override
    public String getTitle() {
        // Only type 2 picks the multi-window texts; every other value, such as 1 or 0, gets the
        // landscape ones.
        return context.getString(type == 2 ? R.string.multi_window_error_title : R.string.landscape_error_title);
    }

    @Override
    public String getDescription() {
        return context.getString(type == 2 ? R.string.multi_window_error_message : R.string.landscape_error_message);
    }
}
