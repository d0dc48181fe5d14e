/*
 * Supplies ApiRequestBase with the Retrofit call that sends a restore request to the Android
 * restore payment address and reads back a PurchaseResult, the same result type as a new purchase.
 */
package com.zalredor.app.data.api.requests;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.urls.ApiUrls;
import com.zalredor.app.remote.model.purchase.PurchaseResult;

import java.util.Map;

import retrofit2.Call;

/** Has the server restore the licence of the store purchases it verified before. */
public class RestorePurchaseRepository extends ApiRequestBase<PurchaseResult> {

    private RestorePurchaseRepository(Context context) {
        super(context);
    }

    /**
     * A new instance per call; the constructor is private.
     */
    public static RestorePurchaseRepository create(Context context) {
        return new RestorePurchaseRepository(context);
    }

    @Override
    protected Call<PurchaseResult> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        return service.restorePurchase(urls.restoreAndroidPaymentUrl(), fields);
    }
}
