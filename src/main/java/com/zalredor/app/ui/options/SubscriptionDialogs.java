/*
 * Builds the confirmation dialog shown before a purchase option is processed, with the title and
 * message taken from the PurchaseOptions.
 */
package com.zalredor.app.ui.options;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zalredor.app.R;
import com.zalredor.app.data.model.payment.PurchaseOptions;

final class SubscriptionDialogs {

    private SubscriptionDialogs() {
    }

    /**
     * Asks with the options' own wording before an option is processed; only the positive button
     * runs onConfirm.
     */
    static AlertDialog createConfirmDialog(Context context, PurchaseOptions options, DialogInterface.OnClickListener onConfirm) {
        // The dialog is only created here; the caller must show it.
        return new AlertDialog.Builder(context)
                .setTitle(options.getConfirmTitle())
                .setMessage(options.getConfirmMessage())
                .setPositiveButton(R.string.yes_sure, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
