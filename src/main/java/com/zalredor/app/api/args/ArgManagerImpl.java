/*
 * Hands out an ArgManager through a factory; the context passed to create is not used.
 */
package com.zalredor.app.api.args;

import android.content.Context;

public final class ArgManagerImpl extends ArgManager {

    private ArgManagerImpl() {
    }

    public static ArgManagerImpl create(Context context) {
        return new ArgManagerImpl();
    }
}
