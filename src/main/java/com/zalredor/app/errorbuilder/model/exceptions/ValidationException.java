/*
 * Checked exception that carries a numeric rule code alongside its message.
 */
package com.zalredor.app.errorbuilder.model.exceptions;

/**
 * A backend reply that fails validation; the code tells which rule it broke (1 no reply,
 * 2 no periods, 3 not exactly one period).
 */
public class ValidationException extends Exception {
    private final int code;

    public ValidationException(int code) {
        // Example: code 2 gives the message "Invalid response, code 2".
        super("Invalid response, code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
