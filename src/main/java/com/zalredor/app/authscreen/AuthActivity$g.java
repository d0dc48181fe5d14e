package com.zalredor.app.authscreen;

import b.a.d.f_2;

final class AuthActivity$g<T> implements f_2 {
    public static final AuthActivity$g INSTANCE = new AuthActivity$g();

    AuthActivity$g() {
    }

    /**
     * An error from the user id step ends here with no action, so authentication is not started.
     */
    public final void ignoreError(Throwable e) {
    }

    @Override
    public void accept(Object o) {
        ignoreError((Throwable) o);
    }
}
