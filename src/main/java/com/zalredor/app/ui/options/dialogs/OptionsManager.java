/*
 * Keeps one OptionsManager for the whole process and creates it on the first getInstance call. The
 * static instance holds only the application context. Later calls return the existing instance and
 * ignore the context they pass in. setup is run once, right after the instance is created.
 */
package com.zalredor.app.ui.options.dialogs;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OptionsManager extends OptionsBase {

    private static OptionsManager instance;
    private Context context;

    private OptionsManager(Context context) {
        this.context = context;
    }

    public static OptionsManager getInstance(Context context) {
        if (instance == null) {
            // swap out the current view notifier while the singleton is built, then restore it
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is stored, so a passed-in activity is not kept alive by
            // the static field.
            instance = new OptionsManager(context.getApplicationContext());
            instance.setup();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void setup() {
    }

}
