/*
 * Title and message come from resources. These overloads take a Context and do not replace
 * Throwable.getMessage(), which stays null because the message is never set.
 */
package com.zalredor.app.billing.errors;

import android.content.Context;

import com.zalredor.app.R;

/**
 * No app on the device can open the store's purchase screen.
 */
public class ActivityNotFoundError extends Exception {

    public String getTitle(Context context) {
        return context.getString(R.string.billing_error_store_not_found_header);
    }

    public String getMessage(Context context) {
        return context.getString(R.string.billing_error_store_not_found_message);
    }
}
