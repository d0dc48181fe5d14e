package com.zalredor.app.userid.checksum;

/**
 * Creates a checksum for the given string.
 */
public interface CheckSumProvider {
    /**
     * Must return the same checksum for equal input, because UserId.isValid recomputes it and
     * compares.
     */
    String sign(String data);
}
