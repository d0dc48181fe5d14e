/*
 * Subclasses supply both texts, and because it is an Exception it can also be thrown and caught.
 */
package com.zalredor.app.errorbuilder.core.errors.base;

/**
 * An error with its own title and text to show the user.
 */
public abstract class BaseError extends Exception {
    public abstract String getText();

    public abstract String getTitle();
}
