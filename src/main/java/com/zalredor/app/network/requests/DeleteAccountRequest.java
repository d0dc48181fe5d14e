/*
 * Request for account deletion, built on the shared request base.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

import com.zalredor.app.remote.model.common.BaseResponse;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Deletes the account with all its data. */
public class DeleteAccountRequest extends ApiRequestBase<BaseResponse> {

    protected DeleteAccountRequest(Context context) {
        super(context);
    }

    @Override
    protected Call<BaseResponse> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Sends the common fields to the delete-all address and expects a reply with only the
        // common fields.
        return service.deleteAll(urls.deleteAllUrl(), fields);
    }
}
