/*
 * A reply type that adds no fields to those ApiResponse already reads.
 */
package com.zalredor.app.remote.model.push;

import com.zalredor.app.api.response.ApiResponse;

public class PushResponse extends ApiResponse {
}
