/*
 * Request for profile deletion, built on the shared request base.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

import com.zalredor.app.remote.model.common.BaseResponse;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Deletes a profile. */
public class DeleteProfileRequest extends ApiRequestBase<BaseResponse> {

    protected DeleteProfileRequest(Context context) {
        super(context);
    }

    @Override
    protected Call<BaseResponse> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Sends the fields to the delete address and expects a reply with only the common fields.
        return service.delete(urls.deleteUrl(), fields);
    }
}
