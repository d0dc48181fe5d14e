package com.zalredor.app.ui.options.dialogs;

import android.content.Context;

import org.androidannotations.api.b.c_2;

public final class OptionsManager extends OptionsBase {

    private static OptionsManager instance;
    private Context context;

    /**
     * Keeps only the application context, so the singleton does not hold an Activity.
     */
    private OptionsManager(Context context) {
        this.context = context;
    }

    /**
     * The first call builds and sets up the instance; later calls ignore their context argument.
     */
    public static OptionsManager getInstance(Context context) {
        if (instance == null) {
            // swap out the current view notifier while the singleton is built, then restore it
            c_2 scope = c_2.a((c_2) null);
            instance = new OptionsManager(context.getApplicationContext());
            instance.setup();
            c_2.a(scope);
        }
        return instance;
    }

    private void setup() {
    }

}
