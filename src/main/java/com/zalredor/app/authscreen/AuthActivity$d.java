package com.zalredor.app.authscreen;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

final class AuthActivity$d implements OnFailureListener {
    public static final AuthActivity$d INSTANCE = new AuthActivity$d();

    AuthActivity$d() {
    }

    /**
     * The failure goes to Timber under the "PushToken" tag and does not stop openNextScreen.
     */
    public final void onFailure(Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        timber.log.Timber.tag("PushToken").e((Throwable) e);
    }
}
