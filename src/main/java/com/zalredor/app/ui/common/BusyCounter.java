package com.zalredor.app.ui.common;

/**
 * Useful to count how many asynchronous tasks are running and execute a finish action when all of them have finished
 */
public class BusyCounter {
    private int pendingCount = 0;
    private Runnable idleAction;

    /**
     * Runs the action whenever the count is zero or below, including on each further decrement.
     */
    private void notifyIfIdle() {
        if (pendingCount <= 0 && idleAction != null) {
            idleAction.run();
        }
    }

    public synchronized void acquire() {
        ++pendingCount;
    }

    /**
     * Runs at once if nothing is pending when the action is set.
     */
    public synchronized void setOnFinishedListener(Runnable idleAction) {
        this.idleAction = idleAction;
        notifyIfIdle();
    }

    public synchronized void release() {
        --pendingCount;
        notifyIfIdle();
    }

    public int getCount() {
        return pendingCount;
    }
}
