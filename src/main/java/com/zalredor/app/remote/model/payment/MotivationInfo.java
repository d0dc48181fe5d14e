package com.zalredor.app.remote.model.payment;

import com.zalredor.app.api.response.ApiResponse;

public class MotivationInfo extends ApiResponse {
}
