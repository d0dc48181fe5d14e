/*
 * Final variant whose create builds a new request on every call.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

public final class StatisticsRequestImpl extends StatisticsRequest {

    private StatisticsRequestImpl(Context context) {
        super(context);
    }

    public static StatisticsRequestImpl create(Context context) {
        return new StatisticsRequestImpl(context);
    }
}
