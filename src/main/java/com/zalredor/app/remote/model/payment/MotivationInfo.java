/*
 * Reply that carries only the License object granted for a promoted app download.
 */
package com.zalredor.app.remote.model.payment;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.data.model.license.License;

/**
 * The licence downloading a promoted app granted.
 */
public class MotivationInfo extends ApiResponse {
    private License license;

    public License getLicense() {
        return license;
    }
}
