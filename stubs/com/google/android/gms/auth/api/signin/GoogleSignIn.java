// Stand-in for the platform sign-in service (Google sign-in, not served here). The device account
// signs in without a screen: each sign-in issues a new ID token, kept in preferences until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    /**
     * Takes no GoogleSignInOptions, unlike the library's getClient.
     */
    public static GoogleSignInClient getClient(Context context) {
        return new GoogleSignInClient(context.getApplicationContext());
    }
}
