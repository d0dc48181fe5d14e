// Stand-in for the signed-in account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

/**
 * Carries only the ID token.
 */
public final class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
