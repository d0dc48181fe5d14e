/*
 * Subscription-screen reply that combines lists, nested objects and three boolean switches in one
 * response.
 */
package com.zalredor.app.remote.model.payment;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.data.model.payment.PaymentAccount;
import com.zalredor.app.data.model.payment.PaymentSettings;
import com.zalredor.app.data.model.payment.PromotionItem;

import java.util.List;

/**
 * The subscription screen's data: payment options, their settings, the account's licence and
 * flags for the restore button, the store subscription and the legal note.
 */
public class PaymentInfo extends ApiResponse {
    private List<PromotionItem> promotions;
    private PaymentSettings settings;
    private PaymentAccount account;
    /**
     * Boolean flags absent from the reply keep Java's default of false, so the matching option
     * stays off.
     */
    private boolean payPalEnabled;
    /**
     * Set by the backend, not by the app, so a purchase made on the device shows here only after a
     * new reply.
     */
    private boolean activeBilling;
    private boolean legalTextVisible;

    public List<PromotionItem> getPromotions() {
        return promotions;
    }

    public PaymentSettings getSettings() {
        return settings;
    }

    public PaymentAccount getAccount() {
        return account;
    }

    public boolean isPayPalEnabled() {
        return payPalEnabled;
    }

    /**
     * True while a store subscription verified for this account is running.
     */
    public boolean hasActiveBilling() {
        return activeBilling;
    }

    public boolean isLegalTextVisible() {
        return legalTextVisible;
    }
}
