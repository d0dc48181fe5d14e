package com.zalredor.app.remote.model.statistics;

import com.zalredor.app.api.response.ApiResponse;

public class StatisticsResponse extends ApiResponse {
}
