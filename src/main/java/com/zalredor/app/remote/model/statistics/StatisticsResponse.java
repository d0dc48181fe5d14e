/*
 * Reply that wraps the PeriodData list; ValidationException codes 2 and 3 describe it being empty
 * or not holding exactly one entry.
 */
package com.zalredor.app.remote.model.statistics;

import com.zalredor.app.api.response.ApiResponse;

import java.util.List;

/**
 * The statistics reply: the periods of the profile asked for (one when the profile is known).
 */
public class StatisticsResponse extends ApiResponse {
    private List<PeriodData> periods;

    public List<PeriodData> getPeriods() {
        return periods;
    }
}
