/*
 * Stateless click listener whose single INSTANCE only dismisses its dialog; the error info dialog
 * uses it for its OK button.
 */
package com.zalredor.app.ui.options.motivatingSubscription;

import android.content.DialogInterface;

final class OkDismissListener implements DialogInterface.OnClickListener {
    public static final OkDismissListener INSTANCE = new OkDismissListener();

    OkDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
