/*
 * Getters only; price is kept as a String, so any arithmetic on it needs parsing first.
 */
package com.zalredor.app.data.model.payment;

/**
 * One payment option of the subscription screen. type is "googlePlay", "paypal" or "web"; for
 * "web" the productId is the page to open. Options are shown by ascending order.
 */
public class PromotionItem {

    private String type;
    private String title;
    private String productId;
    private String price;
    /**
     * Lower values come first; the order of ties is not defined here.
     */
    private int order;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public int getOrder() {
        return order;
    }
}
