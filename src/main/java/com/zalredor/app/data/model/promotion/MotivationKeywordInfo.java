/*
 * Getters only for the two button labels; nothing here sets them, so a missing one reads as null.
 */
package com.zalredor.app.data.model.promotion;

/**
 * Buttons of the dialog that sends the user to the store to download an app.
 */
public class MotivationKeywordInfo {
    private String positiveButtonText;
    private String negativeButtonText;

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }
}
