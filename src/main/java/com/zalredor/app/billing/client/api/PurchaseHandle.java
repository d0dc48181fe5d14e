/*
 * Immutable value passed between store queries, server requests and consumption. skuType is what
 * finishPurchases filters on; onPurchasesUpdated fills it from the pending launch rather than from
 * the store's purchase.
 */
package com.zalredor.app.billing.client.api;

/**
 * A store purchase as the app keeps it: the sku, the store's token and the kind of sku
 * (one-time "inapp" or "subs").
 */
public class PurchaseHandle {

    private final String sku;
    private final String purchaseToken;
    private final String skuType;

    public PurchaseHandle(String sku, String purchaseToken, String skuType) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.skuType = skuType;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSkuType() {
        return skuType;
    }
}
