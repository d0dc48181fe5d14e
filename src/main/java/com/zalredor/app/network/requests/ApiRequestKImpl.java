package com.zalredor.app.network.requests;

import android.content.Context;

public final class ApiRequestKImpl extends ApiRequestK {

    private ApiRequestKImpl(Context context) {
        super(context);
    }

    public static ApiRequestKImpl create(Context context) {
        return new ApiRequestKImpl(context);
    }
}
