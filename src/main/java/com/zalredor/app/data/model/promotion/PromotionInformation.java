/*
 * Bundles three parts that the promotion dialogs read separately: the review dialog's settings,
 * the download dialog's buttons and the keyword dialog's labels.
 */
package com.zalredor.app.data.model.promotion;

/**
 * Texts and settings of the dialogs the promotion list opens.
 */
public class PromotionInformation {
    private PromotionWireframe promotionWireframe;
    private MotivationKeywordInfo motivationKeywordInfo;
    private DialogParams dialogParams;

    public PromotionWireframe getPromotionWireframe() {
        return promotionWireframe;
    }

    public MotivationKeywordInfo getMotivationKeywordInfo() {
        return motivationKeywordInfo;
    }

    public DialogParams getDialogParams() {
        return dialogParams;
    }
}
