/*
 * Reply that carries only the License object granted for a review.
 */
package com.zalredor.app.remote.model.payment;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.data.model.license.License;

/**
 * The licence a review granted.
 */
public class ReviewReward extends ApiResponse {
    private License license;

    public License getLicense() {
        return license;
    }
}
