package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal.reporter.model;

import java.io.Serializable;

/**
 * Identidad serializable de un reporte.
 */
public interface ReportIdentity extends Serializable
{
    /**
     * Used as the report's file name in the reports directory, so it must be a valid file name.
     */
    String getHash();
}
