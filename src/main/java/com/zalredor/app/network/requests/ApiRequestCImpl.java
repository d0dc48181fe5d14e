package com.zalredor.app.network.requests;

import android.content.Context;

public final class ApiRequestCImpl extends ApiRequestC {

    private ApiRequestCImpl(Context context) {
        super(context);
    }

    public static ApiRequestCImpl create4(Context context) {
        return new ApiRequestCImpl(context);
    }
}
