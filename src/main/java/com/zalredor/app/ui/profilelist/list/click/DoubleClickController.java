package com.zalredor.app.ui.profilelist.list.click;

/**
 * Lets a list ask its host whether a tap may go through, so that two quick taps open one screen.
 */
public interface DoubleClickController {

    /**
     * True when the tap may go through; the host then counts it as the last accepted click.
     */
    boolean canClick();

    /**
     * Counts now as the last accepted click without asking.
     */
    void markClickTime();
}
