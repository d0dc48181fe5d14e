/*
 * Pairs the purchase confirmation options with the button texts; it has getters only, and nothing
 * here sets either field.
 */
package com.zalredor.app.data.model.payment;

public class PaymentSettings {

    private PurchaseOptions purchaseOptions;
    private PaymentButtonInfo buttonInfo;

    public PurchaseOptions getPurchaseOptions() {
        return purchaseOptions;
    }

    public PaymentButtonInfo getButtonInfo() {
        return buttonInfo;
    }
}
