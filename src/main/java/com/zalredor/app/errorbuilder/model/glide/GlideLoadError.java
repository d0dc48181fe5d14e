/*
 * Gives image-load failures their own error type, while keeping the generic title and the
 * message-based description.
 */
package com.zalredor.app.errorbuilder.model.glide;

import com.zalredor.app.errorbuilder.model.exceptions.ExceptionWrapper;

/**
 * A picture that Glide failed to load, reported as a non-fatal app error.
 */
public class GlideLoadError extends ExceptionWrapper {
    public GlideLoadError(Throwable throwable) {
        super(throwable);
    }
}
