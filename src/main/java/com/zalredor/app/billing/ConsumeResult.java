/*
 * Carries the token the store passed back to the consume listener, so a caller can match the
 * result to its purchase.
 */
package com.zalredor.app.billing;

/**
 * A purchase the store has consumed, so its sku can be bought again.
 */
public class ConsumeResult {

    private final String purchaseToken;

    public ConsumeResult(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
