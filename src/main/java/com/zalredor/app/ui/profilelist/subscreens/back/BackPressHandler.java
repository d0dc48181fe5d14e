package com.zalredor.app.ui.profilelist.subscreens.back;

/**
 * A screen part that may consume the back press before its activity does.
 */
public interface BackPressHandler {

    /**
     * True when the back press was consumed.
     */
    boolean handleBackPress();
}
