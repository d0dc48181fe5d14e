// Stand-in for the store billing library's connection callback (see BillingClient).
package com.android.billingclient.api;

/**
 * Lacks onBillingServiceDisconnected, which the library's listener also declares.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);
}
