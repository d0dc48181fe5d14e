/*
 * Final variant whose create builds a new request on every call.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

public final class ProfileRequestImpl extends ProfileRequest {

    private ProfileRequestImpl(Context context) {
        super(context);
    }

    public static ProfileRequestImpl create(Context context) {
        return new ProfileRequestImpl(context);
    }
}
