/*
 * Crash-report request whose typed reply gives the caller the id of the stored report.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

import com.zalredor.app.remote.model.error.ErrorReportResponse;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Sends a crash report; the reply holds the report's id. */
public class ErrorReportRequest extends ApiRequestBase<ErrorReportResponse> {

    /**
     * Private: unlike most of the other requests, this one has no subclass and is built only
     * through create.
     */
    private ErrorReportRequest(Context context) {
        super(context);
    }

    public static ErrorReportRequest create(Context context) {
        return new ErrorReportRequest(context);
    }

    @Override
    protected Call<ErrorReportResponse> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Sends the fields to the Android error address.
        return service.saveError(urls.saveAndroidErrorUrl(), fields);
    }
}
