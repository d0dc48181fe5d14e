/*
 * Push-token registration request, built on the shared request base.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

import com.zalredor.app.remote.model.push.PushResponse;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Registers the push token. */
public class PushTokenRequest extends ApiRequestBase<PushResponse> {

    protected PushTokenRequest(Context context) {
        super(context);
    }

    @Override
    protected Call<PushResponse> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Sends the fields to the push address and parses a PushResponse.
        return service.push(urls.sendPushUrl(), fields);
    }
}
