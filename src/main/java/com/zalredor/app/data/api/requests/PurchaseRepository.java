/*
 * Supplies ApiRequestBase with the Retrofit call that sends a purchase to the purchase access
 * address and reads back a PurchaseResult.
 */
package com.zalredor.app.data.api.requests;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.urls.ApiUrls;
import com.zalredor.app.remote.model.purchase.PurchaseResult;

import java.util.Map;

import retrofit2.Call;

/** Has the server verify a store purchase, which extends the licence. */
public class PurchaseRepository extends ApiRequestBase<PurchaseResult> {

    private PurchaseRepository(Context context) {
        super(context);
    }

    public static PurchaseRepository create(Context context) {
        return new PurchaseRepository(context);
    }

    @Override
    protected Call<PurchaseResult> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Sends the fields from the base class as they are; nothing is added or checked here.
        return service.purchase(urls.purchaseAccessUrl(), fields);
    }
}
