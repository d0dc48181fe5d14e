/*
 * Request for the promotion products. call builds the retrofit Call from the products service
 * method and promotionProductsUrl, passing the given fields unchanged, and the reply is parsed as
 * ProductsResponse.
 */
package com.zalredor.app.data.api.methods;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.remote.model.products.ProductsResponse;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Asks for the promotions that earn a subscription, with the texts of their dialogs. */
public class GetPromotionApiMethod extends ApiRequestBase<ProductsResponse> {

    protected GetPromotionApiMethod(Context context) {
        super(context);
    }

    /**
     * Returns a new request on every call; nothing is cached or shared between callers.
     */
    public static GetPromotionApiMethod getInstance(Context context) {
        return new GetPromotionApiMethod(context);
    }

    @Override
    protected Call<ProductsResponse> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Only the endpoint is chosen here; the fields arrive already prepared by the caller of
        // call.
        return service.products(urls.promotionProductsUrl(), fields);
    }
}
