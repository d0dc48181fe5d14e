/*
 * Holds the current error and the report handler for its links to read, and runs the links in a
 * fixed order until one takes the error.
 */
package com.zalredor.app.errorbuilder.errorchain;

import com.zalredor.app.errorbuilder.errorchain.chainlink.base.ChainLink;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display.DisplayLink;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display.ErrorDisplayConfig;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.FatalLink;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.handler.ReportHandler;
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.report.StoredReportLink;

import java.util.Arrays;
import java.util.List;

/**
 * Passes one error along its links; the first enabled link handles it.
 */
public class ErrorChain {
    private final ErrorDisplayConfig currentError;
    private final ReportHandler reportHandler;
    private final List<ChainLink> links;

    public ErrorChain(ErrorDisplayConfig currentError, ReportHandler reportHandler) {
        this.currentError = currentError;
        this.reportHandler = reportHandler;
        // The order sets priority: a fatal error goes to FatalLink even if another link would also
        // accept it, and StoredReportLink only gets what the first two decline.
        this.links = Arrays.asList(new FatalLink(this), new DisplayLink(this), new StoredReportLink(this));
    }

    public void process() {
        // When no link is enabled, process returns and the error goes unhandled.
        for (ChainLink link : links) {
            if (link.isEnabled()) {
                link.execute();
                // Returns after one link, so an error is never handled twice.
                return;
            }
        }
    }

    public ErrorDisplayConfig getCurrentError() {
        return currentError;
    }

    public ReportHandler getReportHandler() {
        return reportHandler;
    }
}
