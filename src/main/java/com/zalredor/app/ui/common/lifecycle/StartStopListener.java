package com.zalredor.app.ui.common.lifecycle;

/**
 * Listener with start and stop callbacks.
 *
 * {@link StartStopListenerAdapter} is an abstract base implementing it.
 */
public interface StartStopListener {
    /**
     * Both callbacks must be implemented by any concrete listener.
     */
    void onStart();

    void onStop();
}
