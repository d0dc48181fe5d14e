/*
 * Reply type that adds no fields to the common response fields.
 */
package com.zalredor.app.remote.model.payment;

import com.zalredor.app.api.response.ApiResponse;

public class MotivationCheckResult extends ApiResponse {
}
