/*
 * Supplies ApiRequestBase with the Retrofit call that fetches PaymentInfo from the Android payment
 * address, sending the base class's fields unchanged.
 */
package com.zalredor.app.data.api.requests;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.urls.ApiUrls;
import com.zalredor.app.remote.model.payment.PaymentInfo;

import java.util.Map;

import retrofit2.Call;

/** Asks for the subscription screen's payment options, settings and licence. */
public class PayPalRepository extends ApiRequestBase<PaymentInfo> {

    /**
     * Private, so create is the only way to get an instance, and each call to create makes a new
     * one.
     */
    private PayPalRepository(Context context) {
        super(context);
    }

    public static PayPalRepository create(Context context) {
        return new PayPalRepository(context);
    }

    @Override
    protected Call<PaymentInfo> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        return service.paymentInfo(urls.paymentAndroidUrl(), fields);
    }
}
