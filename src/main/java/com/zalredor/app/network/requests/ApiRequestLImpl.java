package com.zalredor.app.network.requests;

import android.content.Context;

public final class ApiRequestLImpl extends ApiRequestL {

    private ApiRequestLImpl(Context context) {
        super(context);
    }

    public static ApiRequestLImpl create(Context context) {
        return new ApiRequestLImpl(context);
    }
}
