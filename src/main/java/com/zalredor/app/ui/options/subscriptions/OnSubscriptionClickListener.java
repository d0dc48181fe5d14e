/*
 * Callback a subscription row invokes with its item when tapped.
 */
package com.zalredor.app.ui.options.subscriptions;

public interface OnSubscriptionClickListener {

    void onClicked(SubscriptionItem item);
}
