/*
 * Final variant whose create builds a new, separate request on every call.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

public final class UpdatePackageNameRequestImpl extends UpdatePackageNameRequest {

    private UpdatePackageNameRequestImpl(Context context) {
        super(context);
    }

    public static UpdatePackageNameRequestImpl create(Context context) {
        return new UpdatePackageNameRequestImpl(context);
    }
}
