package com.zalredor.app.network;

/**
 * An action handed to {@link ConnectionBase} and run when the user retries.
 */
public class RunnablePresenter implements Runnable {
    private final Runnable action;

    public RunnablePresenter(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
