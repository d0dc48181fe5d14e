/*
 * Subclasses read the current error through the chain they were built with; ErrorChain checks
 * isEnabled before execute, and only one enabled link runs.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.base;

import com.zalredor.app.errorbuilder.errorchain.ErrorChain;

/**
 * One step of the error chain: the first enabled link handles the current error.
 */
public abstract class ChainLink {
    protected final ErrorChain chain;

    protected ChainLink(ErrorChain chain) {
        this.chain = chain;
    }

    public abstract boolean isEnabled();

    public abstract void execute();
}
