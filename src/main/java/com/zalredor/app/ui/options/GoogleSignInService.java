/*
 * Wraps the Google Sign-In client in RxJava types: signIn emits the silently signed-in account,
 * signOut completes once the sign-out task finishes, and setSignInError can replace sign-in with a
 * preset failure.
 */
package com.zalredor.app.ui.options;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zalredor.app.billing.errors.AuthError;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Signs the device account in and out for the billing chains. The developer menu can make
 * sign-in fail with a chosen error.
 */
public class GoogleSignInService {

    /**
     * Package-private so that a subclass can set it; both signIn and signOut read it.
     */
    Context context;

    private boolean signInErrorEnabled;
    private Throwable signInError;

    public Single<GoogleSignInAccount> signIn() {
        if (signInErrorEnabled) {
            // Fails at once without touching the sign-in client while a simulated error is set.
            return Single.error(signInError);
        }
        // Failures are wrapped in AuthError with the original as cause; tryOnError drops an error
        // that arrives after disposal.
        return Single.create(emitter -> GoogleSignIn.getClient(context).silentSignIn()
                .addOnSuccessListener(emitter::onSuccess)
                .addOnFailureListener(e -> emitter.tryOnError(new AuthError(e.getMessage(), e))));
    }

    public Completable signOut() {
        // Completes when the task finishes, whether or not sign-out succeeded.
        return Completable.create(emitter -> GoogleSignIn.getClient(context).signOut()
                .addOnCompleteListener(task -> emitter.onComplete()));
    }

    public void setSignInError(boolean enabled, Throwable error) {
        signInErrorEnabled = enabled;
        signInError = error;
    }
}
