/*
 * A fatal variant of the wrapped error that keeps the generic title and throwable.
 */
package com.zalredor.app.errorbuilder.info;

import com.zalredor.app.R;
import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.model.exceptions.ExceptionWrapper;

/**
 * An uncaught throwable: the error chain shows the error screen for it and ends the app.
 */
public class FatalErrorInfo extends ExceptionWrapper {

    public FatalErrorInfo(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String getDescription() {
        return App.getInstance().getString(R.string.fatalErrorMessage);
    }
}
