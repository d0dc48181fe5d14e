/*
 * Reply that carries a single PaymentModule object and nothing else.
 */
package com.zalredor.app.remote.model.payment;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.data.model.payment.PaymentModule;

public class PaymentModuleInfo extends ApiResponse {
    private PaymentModule module;

    public PaymentModule getModule() {
        return module;
    }
}
