/*
 * Holds the developer menu's choices as two arrays that the package builds: the checked flags, and
 * one simulated error per group, which the public getters read back.
 */
package com.zalredor.app.ui.options;

import java.io.Serializable;

/**
 * The developer menu's choices: which items are checked, and the error each group (sign-in,
 * connection, purchase, verification) simulates, or null when the group is off.
 */
public class SubscriptionDeveloperMenuState implements Serializable {

    private final boolean[] checked;
    /**
     * Index 0 is sign-in, 1 is connection, 2 is purchase and 3 is verification; a null slot means
     * that group is off, so each isXEnabled just checks its slot for null.
     */
    private final Throwable[] errors;

    SubscriptionDeveloperMenuState(boolean[] checked, Throwable[] errors) {
        this.checked = checked;
        this.errors = errors;
    }

    /**
     * Returns a copy, so a caller that changes it leaves this state's flags alone.
     */
    boolean[] getChecked() {
        return checked.clone();
    }

    public boolean isSignInErrorEnabled() {
        return errors[0] != null;
    }

    public Throwable getSignInError() {
        return errors[0];
    }

    public boolean isConnectionErrorEnabled() {
        return errors[1] != null;
    }

    public Throwable getConnectionError() {
        return errors[1];
    }

    public boolean isPurchaseErrorEnabled() {
        return errors[2] != null;
    }

    public Throwable getPurchaseError() {
        return errors[2];
    }

    public boolean isVerificationErrorEnabled() {
        return errors[3] != null;
    }

    public Throwable getVerificationError() {
        return errors[3];
    }
}
