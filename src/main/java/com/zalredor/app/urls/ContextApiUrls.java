/*
 * Creates an ApiUrls through a factory and copies the given context into the inherited
 * package-private field during construction. Its own private field shadows the parent's.
 */
package com.zalredor.app.urls;

import android.content.Context;

public final class ContextApiUrls extends ApiUrls {

    private Context context;

    private ContextApiUrls(Context context) {
        this.context = context;
        bindContext();
    }

    public static ContextApiUrls create(Context context) {
        return new ContextApiUrls(context);
    }

    private void bindContext() {
        super.context = context;
    }
}
