package com.zalredor.app.network.requests;

import android.content.Context;

public final class ApiRequestEImpl extends ApiRequestE {

    private ApiRequestEImpl(Context context) {
        super(context);
    }

    public static ApiRequestEImpl getInstance(Context context) {
        return new ApiRequestEImpl(context);
    }
}
