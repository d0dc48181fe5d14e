/*
 * Supplies ApiRequestBase with the Retrofit call for the review reward: call picks the review
 * reward address from the URL set and sends on unchanged the fields that the base class passes in.
 */
package com.zalredor.app.data.api.methods;

import android.content.Context;

import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.remote.model.payment.ReviewReward;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Asks for the reward of reviewing the app (productId). */
public class RequestReviewRewardApiMethod extends ApiRequestBase<ReviewReward> {

    protected RequestReviewRewardApiMethod(Context context) {
        super(context);
    }

    /**
     * Returns a new object on each call, so requests never share state.
     */
    public static RequestReviewRewardApiMethod getInstance(Context context) {
        return new RequestReviewRewardApiMethod(context);
    }

    @Override
    protected Call<ReviewReward> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        return service.reviewReward(urls.requestReviewRewardUrl(), fields);
    }
}
