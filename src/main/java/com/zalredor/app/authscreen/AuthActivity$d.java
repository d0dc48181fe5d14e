package com.zalredor.app.authscreen;

import com.google.android.gms.tasks.OnFailureListener;

import d.d.b.h;

final class AuthActivity$d implements OnFailureListener {
    public static final AuthActivity$d INSTANCE = new AuthActivity$d();

    AuthActivity$d() {
    }

    /**
     * The failure goes to g.a.a_2 under the "PushToken" tag and does not stop openNextScreen.
     */
    public final void onFailure(Exception e) {
        h.b(e, "e");
        g.a.a_2.a("PushToken").a((Throwable) e);
    }
}
