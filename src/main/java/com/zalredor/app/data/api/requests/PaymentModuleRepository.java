/*
 * Supplies ApiRequestBase with the Retrofit call that fetches PaymentModuleInfo from the external
 * payment module info address, with the fields passed through as given.
 */
package com.zalredor.app.data.api.requests;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.urls.ApiUrls;
import com.zalredor.app.remote.model.payment.PaymentModuleInfo;

import java.util.Map;

import retrofit2.Call;

/** Asks where the external payment module is and whether this app may use it. */
public class PaymentModuleRepository extends ApiRequestBase<PaymentModuleInfo> {

    private PaymentModuleRepository(Context context) {
        super(context);
    }

    /**
     * Makes a new instance per call; the private constructor leaves this as the only way in.
     */
    public static PaymentModuleRepository create(Context context) {
        return new PaymentModuleRepository(context);
    }

    @Override
    protected Call<PaymentModuleInfo> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Adds no fields of its own.
        return service.paymentModuleInfo(urls.externalPaymentModuleInfoUrl(), fields);
    }
}
