/*
 * A read-only holder of the confirmation settings; the needsConfirmation getter reads the
 * needConfirmation field despite the different name.
 */
package com.zalredor.app.data.model.payment;

/**
 * Whether choosing an option asks for confirmation first, and the confirmation's wording.
 */
public class PurchaseOptions {

    private boolean needConfirmation;
    /**
     * Kept apart from needConfirmation, so the two flags can each be true or false independently.
     */
    private boolean billingDependent;
    private String confirmTitle;
    private String confirmMessage;

    public boolean needsConfirmation() {
        return needConfirmation;
    }

    /**
     * True when the options need the store's billing, so confirming is pointless without it.
     */
    public boolean isBillingDependent() {
        return billingDependent;
    }

    public String getConfirmTitle() {
        return confirmTitle;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }
}
