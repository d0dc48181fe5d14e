/*
 * Error-chain link that reports the cause of the chain's current error through a newly created
 * crash reporter. isEnabled is true only when that cause wraps a non-null throwable, so a cause
 * with nothing to report leaves the link switched off.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.report;

import com.zalredor.app.app.App;
import com.zalredor.app.errorbuilder.errorchain.ErrorChain;
import com.zalredor.app.errorbuilder.errorchain.chainlink.base.ChainLink;

/**
 * Sends a non-fatal error as a crash report, or stores it for the next sign-in when sending fails.
 */
public class StoredReportLink extends ChainLink {

    public StoredReportLink(ErrorChain chain) {
        super(chain);
    }

    @Override
    public void execute() {
        App.getInstance().createCrashReporter().handle(chain.getCurrentError().getCause());
    }

    @Override
    public boolean isEnabled() {
        return chain.getCurrentError().getCause().getThrowable() != null;
    }
}
