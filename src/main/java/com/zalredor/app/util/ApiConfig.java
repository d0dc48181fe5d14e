/*
 * Holds the backend base address in a single static field.
 */
package com.zalredor.app.util;

/**
 * The backend's base address, ending in a slash. A setting: the system property
 * {@code zalredor.api}, or this machine's port 8080 when it is not set.
 */
public final class ApiConfig {
    /**
     * The value is read once, when the class first loads, so changing the system property
     * afterwards has no effect.
     */
    public static String BASE_URL = System.getProperty("zalredor.api", "http://localhost:8080/");

    private ApiConfig() {
    }
}
