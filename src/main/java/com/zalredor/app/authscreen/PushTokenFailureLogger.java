/*
 * Logs a push token failure with Timber under a fixed tag. The shared INSTANCE holds no state, so
 * one listener can serve every call.
 */
package com.zalredor.app.authscreen;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

final class PushTokenFailureLogger implements OnFailureListener {
    public static final PushTokenFailureLogger INSTANCE = new PushTokenFailureLogger();

    PushTokenFailureLogger() {
    }

    /**
     * The failure goes to Timber under the "PushToken" tag and does not stop openNextScreen.
     */
    public final void onFailure(Exception e) {
        // Throws when e is null, as the Kotlin parameter check requires.
        Intrinsics.checkParameterIsNotNull(e, "e");
        timber.log.Timber.tag("PushToken").e(e);
    }
}
