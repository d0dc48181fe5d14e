/*
 * Statistics request whose reply lists PeriodData entries.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

import com.zalredor.app.remote.model.statistics.StatisticsResponse;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Asks for a profile's statistics. */
public class StatisticsRequest extends ApiRequestBase<StatisticsResponse> {

    protected StatisticsRequest(Context context) {
        super(context);
    }

    @Override
    protected Call<StatisticsResponse> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Sends the fields to the profile statistics address and parses a StatisticsResponse.
        return service.statistics(urls.profileStatsUrl(), fields);
    }
}
