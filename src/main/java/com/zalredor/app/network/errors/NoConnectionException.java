/*
 * An IOException for a missing network, whose getMessage returns an empty string, not null.
 */
package com.zalredor.app.network.errors;

import java.io.IOException;

public class NoConnectionException extends IOException {

    @Override
    public String getMessage() {
        return "";
    }
}
