/*
 * Enabled only for NotificationAlertHolder errors; when run, it hands the chain's current config
 * to a new AlertErrorDisplay.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display;

import com.zalredor.app.errorbuilder.apperror.notification.NotificationAlertHolder;
import com.zalredor.app.errorbuilder.errorchain.ErrorChain;
import com.zalredor.app.errorbuilder.errorchain.chainlink.base.ChainLink;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.dialog.AlertErrorDisplay;

/**
 * Shows an error that carries a notification alert as a dialog.
 */
public class DisplayLink extends ChainLink {

    public DisplayLink(ErrorChain chain) {
        super(chain);
    }

    @Override
    public void execute() {
        new AlertErrorDisplay().display(chain.getCurrentError());
    }

    @Override
    public boolean isEnabled() {
        // Because FatalLink is asked first, this sees an alert only when FatalLink did not take
        // it.
        return chain.getCurrentError().getAppError() instanceof NotificationAlertHolder;
    }
}
