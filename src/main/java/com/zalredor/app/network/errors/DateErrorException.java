/*
 * An app error whose title and text are string resources. They are read through the App singleton
 * on every call, so that instance must exist first.
 */
package com.zalredor.app.network.errors;

import com.zalredor.app.R;
import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.core.errors.base.BaseError;

public class DateErrorException extends BaseError {

    @Override
    public String getText() {
        return App.getInstance().getResources().getString(R.string.error_date);
    }

    @Override
    public String getTitle() {
        return App.getInstance().getResources().getString(R.string.error);
    }

}
