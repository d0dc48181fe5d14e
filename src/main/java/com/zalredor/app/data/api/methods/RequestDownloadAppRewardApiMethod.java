/*
 * Request for a download reward. call builds the retrofit Call from the motivationInfo service
 * method and checkMotivationAppIsDownloadedUrl with the given fields, and the reply is parsed as
 * MotivationInfo.
 */
package com.zalredor.app.data.api.methods;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.remote.model.payment.MotivationInfo;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Asks for the reward of downloading a promoted app (productId). */
public class RequestDownloadAppRewardApiMethod extends ApiRequestBase<MotivationInfo> {

    protected RequestDownloadAppRewardApiMethod(Context context) {
        super(context);
    }

    /**
     * Returns a new request on every call; nothing is cached or shared between callers.
     */
    public static RequestDownloadAppRewardApiMethod getInstance(Context context) {
        return new RequestDownloadAppRewardApiMethod(context);
    }

    @Override
    protected Call<MotivationInfo> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // The fields, including productId, must already be in the map; this method adds none.
        return service.motivationInfo(urls.checkMotivationAppIsDownloadedUrl(), fields);
    }
}
