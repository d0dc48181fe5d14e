/*
 * The contract every reportable error meets: its throwable, plus the title and description a
 * dialog shows.
 */
package com.zalredor.app.errorbuilder.info;

/**
 * An app error handed to {@link com.zalredor.app.errorbuilder.ErrorReporter}: what went wrong and
 * how a dialog names it.
 */
public interface AppError {
    Throwable getThrowable();

    String getTitle();

    String getDescription();
}
