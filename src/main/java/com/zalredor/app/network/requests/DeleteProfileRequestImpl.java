/*
 * Final, non-extendable variant whose static getInstance builds a new request on every call.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

public final class DeleteProfileRequestImpl extends DeleteProfileRequest {

    private DeleteProfileRequestImpl(Context context) {
        super(context);
    }

    public static DeleteProfileRequestImpl getInstance(Context context) {
        return new DeleteProfileRequestImpl(context);
    }
}
