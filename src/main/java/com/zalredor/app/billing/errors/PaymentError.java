/*
 * Keeps the store's response code and maps it to display texts: a cancel gets its own message, and
 * every other code is formatted into the general payment message.
 */
package com.zalredor.app.billing.errors;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.zalredor.app.R;

/**
 * The store's purchase screen ended without a purchase. Response code 1 means the user canceled.
 */
public class PaymentError extends Exception {

    private final int responseCode;

    public PaymentError(int responseCode) {
        super("Purchase finished with code " + responseCode);
        // Kept so callers can test for a cancel without parsing the message text.
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getTitle(Context context) {
        return context.getString(R.string.billing_error_payment_header);
    }

    public String getMessage(Context context) {
        // USER_CANCELED gives the canceled text with no code; any other code is filled into the
        // general message as a number.
        return responseCode == BillingClient.BillingResponse.USER_CANCELED
                ? context.getString(R.string.billing_error_payment_canceled_message)
                : context.getString(R.string.billing_error_payment_message, responseCode);
    }
}
