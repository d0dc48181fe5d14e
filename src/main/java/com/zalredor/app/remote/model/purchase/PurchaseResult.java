package com.zalredor.app.remote.model.purchase;

import com.zalredor.app.api.response.ApiResponse;

public class PurchaseResult extends ApiResponse {
}
