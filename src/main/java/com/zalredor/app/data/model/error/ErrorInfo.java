/*
 * An immutable pair of the backend's error code and message, set once by the constructor and read
 * through getters.
 */
package com.zalredor.app.data.model.error;

/**
 * An error the backend reports inside a reply.
 */
public class ErrorInfo {
    private int code;
    private String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
