/*
 * Adapter that lets any Runnable be handed to ConnectionErrorDialog as its retry step.
 */
package com.zalredor.app.network;

/**
 * An action handed to {@link ConnectionErrorDialog} and run when the user retries.
 */
public class RetryAction implements Runnable {
    private final Runnable action;

    public RetryAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
