package com.zalredor.app.network.requests;

import android.content.Context;

public final class ApiRequestBImpl extends ApiRequestB {

    private ApiRequestBImpl(Context context) {
        super(context);
    }

    public static ApiRequestBImpl getInstance(Context context) {
        return new ApiRequestBImpl(context);
    }
}
