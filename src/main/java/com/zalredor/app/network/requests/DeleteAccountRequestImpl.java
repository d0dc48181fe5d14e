/*
 * Final, non-extendable variant whose static getInstance builds a new request on every call.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

public final class DeleteAccountRequestImpl extends DeleteAccountRequest {

    private DeleteAccountRequestImpl(Context context) {
        super(context);
    }

    public static DeleteAccountRequestImpl getInstance(Context context) {
        return new DeleteAccountRequestImpl(context);
    }
}
