/*
 * A plain holder of the subscription screen's button, legal and help texts; the getters return
 * them unchanged and nothing here sets them.
 */
package com.zalredor.app.data.model.payment;

/**
 * Texts of the purchase button, the legal note and the help prompt.
 */
public class PaymentButtonInfo {

    private String purchaseButtonText;
    private String legalText;
    private String helpTitle;
    private String helpMessage;

    public String getPurchaseButtonText() {
        return purchaseButtonText;
    }

    public String getLegalText() {
        return legalText;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public String getHelpMessage() {
        return helpMessage;
    }
}
