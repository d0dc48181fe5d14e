package com.zalredor.app.errorbuilder.info;

import com.zalredor.app.R;
import com.zalredor.app.app.App;

/**
 * An uncaught throwable: the error chain shows the error screen for it and ends the app.
 */
public class FatalErrorInfo implements ErrorDialogListener {
    private final Throwable throwable;

    public FatalErrorInfo(Throwable throwable) {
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
        return App.getInstance().getString(R.string.fatalErrorMessage);
    }
}
