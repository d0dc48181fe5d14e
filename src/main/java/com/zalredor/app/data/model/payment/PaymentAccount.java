/*
 * Getters only; check timestamp against 0 before reading it as a date, and multiply it by 1000 for
 * Java's millisecond APIs.
 */
package com.zalredor.app.data.model.payment;

/**
 * The account's licence end (seconds since the epoch, 0 for none) and its number of profiles.
 */
public class PaymentAccount {

    private long timestamp;
    private int profileCount;

    public long getTimestamp() {
        return timestamp;
    }

    public int getProfileCount() {
        return profileCount;
    }
}
