/*
 * Reply type that adds no fields to the common response fields.
 */
package com.zalredor.app.remote.model.account;

import com.zalredor.app.api.response.ApiResponse;

public class AccountResponse extends ApiResponse {
}
