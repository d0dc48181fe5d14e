/*
 * Reply that holds the id the backend assigned to a stored crash report.
 */
package com.zalredor.app.remote.model.error;

import com.zalredor.app.api.response.ApiResponse;

public class ErrorReportResponse extends ApiResponse {
    private String id;

    public String getId() {
        return id;
    }
}
