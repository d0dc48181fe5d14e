package com.zalredor.app.network.store.billing;

/**
 * The store billing collaborator injected into the options screen; the screen calls none of its
 * members (the subscription screen does the billing).
 */
public class BillingHelper {
}
