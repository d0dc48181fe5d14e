/*
 * Subclass that supplies the context GoogleSignInService needs.
 */
package com.zalredor.app.ui.options;

import android.content.Context;

/**
 * Instances come only from getInstance(), which the screens' generated classes use.
 */
public final class ContextGoogleSignInService extends GoogleSignInService {

    private ContextGoogleSignInService(Context context) {
        // Sets the package-private context field of the base class, which signIn and signOut both
        // read.
        this.context = context;
    }

    public static ContextGoogleSignInService getInstance(Context context) {
        return new ContextGoogleSignInService(context);
    }
}
