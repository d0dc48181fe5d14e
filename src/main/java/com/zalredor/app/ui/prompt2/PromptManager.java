/*
 * Factory-built prompt manager that keeps the given context and, when it is an Activity, sets it
 * as the base class's activity; any other context only logs a warning and leaves the activity
 * null.
 */
package com.zalredor.app.ui.prompt2;

import android.app.Activity;
import android.content.Context;

/**
 * Object to display prompts and dialogs
 */
public final class PromptManager extends BasePromptManager {
    private Context context;

    private PromptManager(Context context) {
        this.context = context;
        resolveActivity();
    }

    public static PromptManager getInstance(Context context) {
        return new PromptManager(context);
    }

    private void resolveActivity() {
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            android.util.Log.w("PromptManager_", "Due to Context class " + context.getClass().getSimpleName()+ ", the @RootContext Activity won't be populated");
        }
    }
}
