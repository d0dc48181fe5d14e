/*
 * Base app error that wraps a throwable, uses a fixed generic title and uses the throwable's
 * message as description.
 */
package com.zalredor.app.errorbuilder.model.exceptions;

import com.zalredor.app.R;
import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.info.AppError;

/**
 * A caught exception reported as a non-fatal app error.
 */
public class ExceptionWrapper implements AppError {
    private final Throwable throwable;

    public ExceptionWrapper(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String getTitle() {
        return App.getInstance().getString(R.string.error);
    }

    @Override
    public String getDescription() {
        // String.valueOf turns a null message into the text "null", so the description itself is
        // never null.
        return String.valueOf(throwable.getMessage());
    }
}
