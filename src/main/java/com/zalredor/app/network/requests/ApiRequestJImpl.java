package com.zalredor.app.network.requests;

import android.content.Context;

public final class ApiRequestJImpl extends ApiRequestJ {

    private ApiRequestJImpl(Context context) {
        super(context);
    }

    public static ApiRequestJImpl create(Context context) {
        return new ApiRequestJImpl(context);
    }
}
