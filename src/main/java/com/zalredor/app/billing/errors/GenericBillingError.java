/*
 * Base for store and server failures that carry a display title next to the Exception message;
 * hasServerMessage tells whether that message can be shown.
 */
package com.zalredor.app.billing.errors;

/**
 * A billing failure that carries its own title and message, as given by the store or the server.
 */
public class GenericBillingError extends Exception {

    private final String title;

    public GenericBillingError(String title, String message) {
        super(message);
        this.title = title;
    }

    public GenericBillingError(String title, String message, Throwable cause) {
        super(message, cause);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True when the server sent a message to show instead of the app's own text.
     */
    public boolean hasServerMessage() {
        // Null and empty both count as no message; for example, a ConnectionError built with a
        // null message returns false.
        return getMessage() != null && !getMessage().isEmpty();
    }
}
