/*
 * TaskStack made only through create, which stores the given Context and then runs init.
 */
package com.zalredor.app.async;

import android.content.Context;

public final class ContextTaskStack extends TaskStack {
    private Context context;

    private ContextTaskStack(Context context) {
        this.context = context;
        init();
    }

    public static ContextTaskStack create(Context context) {
        return new ContextTaskStack(context);
    }

    private void init() {
    }

}
