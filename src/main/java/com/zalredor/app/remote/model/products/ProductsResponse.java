/*
 * Promotion reply that pairs a list of earnable items with shared dialog information.
 */
package com.zalredor.app.remote.model.products;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.data.model.promotion.PromotionInformation;
import com.zalredor.app.data.model.promotion.PromotionItem;

import java.util.List;

/**
 * The promotions that earn a subscription and the texts of their dialogs.
 */
public class ProductsResponse extends ApiResponse {
    private List<PromotionItem> items;
    private PromotionInformation information;
    /**
     * Kept apart from items, so the list can be non-empty while promotion is switched off.
     */
    private boolean promotionEnabled;

    public List<PromotionItem> getItems() {
        return items;
    }

    public PromotionInformation getInformation() {
        return information;
    }

    public boolean isPromotionEnabled() {
        return promotionEnabled;
    }
}
