/*
 * Stateless click listener whose single INSTANCE only dismisses its dialog; the review dialog
 * attaches it to its negative button.
 */
package com.zalredor.app.ui.options.motivatingSubscription;

import android.content.DialogInterface;

final class PromotionDismissListener implements DialogInterface.OnClickListener {
    public static final PromotionDismissListener INSTANCE = new PromotionDismissListener();

    PromotionDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
