package com.zalredor.app.remote.model.products;

import com.zalredor.app.api.response.ApiResponse;

public class ProductsResponse extends ApiResponse {
}
