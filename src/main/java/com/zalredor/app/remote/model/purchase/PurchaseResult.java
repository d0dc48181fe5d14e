package com.zalredor.app.remote.model.purchase;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.data.model.license.License;

/**
 * The licence after a verified purchase or a restore.
 */
public class PurchaseResult extends ApiResponse {
    private License license;

    public License getLicense() {
        return license;
    }
}
