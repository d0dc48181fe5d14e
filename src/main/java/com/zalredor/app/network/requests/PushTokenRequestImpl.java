/*
 * Final variant whose create builds a new request on every call.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

public final class PushTokenRequestImpl extends PushTokenRequest {

    private PushTokenRequestImpl(Context context) {
        super(context);
    }

    public static PushTokenRequestImpl create(Context context) {
        return new PushTokenRequestImpl(context);
    }
}
