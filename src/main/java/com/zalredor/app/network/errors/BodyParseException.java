/*
 * An IOException that holds the raw response text which failed to parse.
 */
package com.zalredor.app.network.errors;

import java.io.IOException;

public class BodyParseException extends IOException {

    private String body;

    public BodyParseException(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
