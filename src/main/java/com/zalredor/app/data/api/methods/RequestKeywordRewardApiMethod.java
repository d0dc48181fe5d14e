/*
 * Request for a keyword reward. call builds the retrofit Call from the keywordReward service
 * method and checkMotivationKeywordAppIsDownloadedUrl with the given fields, and the reply is
 * parsed as KeywordReward.
 */
package com.zalredor.app.data.api.methods;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.remote.model.payment.KeywordReward;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Asks for the reward of a keyword promotion (productId). */
public class RequestKeywordRewardApiMethod extends ApiRequestBase<KeywordReward> {

    protected RequestKeywordRewardApiMethod(Context context) {
        super(context);
    }

    /**
     * Returns a new request on every call; nothing is cached or shared between callers.
     */
    public static RequestKeywordRewardApiMethod getInstance(Context context) {
        return new RequestKeywordRewardApiMethod(context);
    }

    @Override
    protected Call<KeywordReward> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // The fields, including productId, must already be in the map; this method adds none.
        return service.keywordReward(urls.checkMotivationKeywordAppIsDownloadedUrl(), fields);
    }
}
