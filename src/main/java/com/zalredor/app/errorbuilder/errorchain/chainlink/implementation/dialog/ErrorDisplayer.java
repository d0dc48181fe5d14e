/*
 * Implementations take the whole display config, so they get the context along with the error.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.dialog;

import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display.ErrorDisplayConfig;

/**
 * Shows an app error to the user.
 */
public interface ErrorDisplayer {
    void display(ErrorDisplayConfig displayConfig);
}
