// Stand-in for the store billing library's purchase (see BillingClient): an owned sku and the
// token the store issued for it.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds only sku, type and token; the library's purchase is parsed from store JSON and also gives
 * signature and order id.
 */
public final class Purchase {

    private final String skuType;
    private final String sku;
    private final String purchaseToken;

    Purchase(String skuType, String sku, String purchaseToken) {
        this.skuType = skuType;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    String getSkuType() {
        return skuType;
    }

    String encode() {
        return skuType + "\n" + sku + "\n" + purchaseToken;
    }

    static Purchase decode(String encoded) {
        String[] parts = encoded.split("\n");
        return new Purchase(parts[0], parts[1], parts[2]);
    }

    public static final class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
