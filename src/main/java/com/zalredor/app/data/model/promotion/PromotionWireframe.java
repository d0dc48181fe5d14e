/*
 * Getters only for the review dialog's settings; nothing here sets them.
 */
package com.zalredor.app.data.model.promotion;

/**
 * The review dialog: its buttons, the least time in milliseconds the user must stay in the store,
 * and the message shown when the stay was shorter.
 */
public class PromotionWireframe {
    private String positiveButtonText;
    private String negativeButtonText;
    private String errorMessage;
    /**
     * In milliseconds, so it must be compared with elapsed time in the same unit: 1500 means one
     * and a half seconds.
     */
    private long delayMillis;

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
