/*
 * Reply type that adds no fields to the common response fields.
 */
package com.zalredor.app.remote.model.messenger;

import com.zalredor.app.api.response.ApiResponse;

public class MessengerResponse extends ApiResponse {
}
