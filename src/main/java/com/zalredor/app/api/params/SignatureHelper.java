/*
 * Builds a signature of a params map that does not depend on the map's iteration order.
 */
package com.zalredor.app.api.params;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a params map: the SHA-256 digest of its entries in key order, as hex.
 */
public final class SignatureHelper {

    private SignatureHelper() {
    }

    public static String sign(Map<String, String> params) throws NoSuchAlgorithmException {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts the keys, so {b=2, a=1} becomes "a=1&b=2&" with the trailing separator
        // kept; a null value appends "null" and a null key throws.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        // The digest is read as a positive number and zero-padded to 64 hex digits, so leading
        // zero bytes still show.
        return String.format("%064x", new BigInteger(1, digest));
    }
}
