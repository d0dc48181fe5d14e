package com.zalredor.app.remote.model.common;

import com.zalredor.app.api.response.ApiResponse;

/**
 * A reply that carries only the common fields.
 */
public class BaseResponse extends ApiResponse {
}
