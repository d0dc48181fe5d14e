/*
 * Shared click listener whose single INSTANCE only dismisses its dialog; the download dialog uses
 * it for its negative button.
 */
package com.zalredor.app.ui.options.motivatingSubscription;

import android.content.DialogInterface;

final class KeywordDismissListener implements DialogInterface.OnClickListener {
    public static final KeywordDismissListener INSTANCE = new KeywordDismissListener();

    KeywordDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
