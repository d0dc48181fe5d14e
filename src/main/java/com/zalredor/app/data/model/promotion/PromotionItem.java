/*
 * Shares its simple name with com.zalredor.app.data.model.payment.PromotionItem, a different
 * class, so imports must pick the right one. It holds seven strings with getters only, nothing
 * here sets them, and keywordHint is an address to load rather than text to show.
 */
package com.zalredor.app.data.model.promotion;

/**
 * One way to earn a subscription. type is "motivationKeyword", "motivation" or "review"; url is
 * the store page it sends the user to; keywordHint is the address of the picture that shows where
 * to enter keyword.
 */
public class PromotionItem {
    private String productId;
    private String type;
    private String title;
    private String description;
    private String url;
    private String keyword;
    private String keywordHint;

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getKeywordHint() {
        return keywordHint;
    }
}
