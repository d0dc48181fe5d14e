// Stand-in for the store billing library's consume callback (see BillingClient).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
