/*
 * Offers getters only; no code here assigns name or expiresAt.
 */
package com.zalredor.app.data.model.license;

/**
 * A subscription licence: its name and when it ends (seconds since the epoch).
 */
public class License {
    private String name;
    /**
     * Seconds, not milliseconds, unlike OnlineInterval's times.
     */
    private long expiresAt;

    public String getName() {
        return name;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
