/*
 * Fills in the activity field of ActionBarConfigurator from a Context when create is called. The
 * lookup runs once, in the constructor, so a later configure call uses whatever was found then.
 */
package com.zalredor.app.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * The activity is populated only when the Context is an AppCompatActivity. Otherwise a warning is
 * logged and activity stays null.
 */
public final class ContextActionBarConfigurator extends ActionBarConfigurator {
    private Context context;

    private ContextActionBarConfigurator(Context context) {
        this.context = context;
        // Resolving here means the activity field is already settled by the time create returns.
        resolveActivity();
    }

    public static ContextActionBarConfigurator create(Context context) {
        return new ContextActionBarConfigurator(context);
    }

    private void resolveActivity() {
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        } else {
            android.util.Log.w("ContextActionBarConfigu", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext AppCompatActivity won't be populated");
        }
    }
}
