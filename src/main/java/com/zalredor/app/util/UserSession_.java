/*
 * Builds UserSession objects on the application context, so a session never holds an Activity, and
 * all of them share the same preference-backed state.
 */
package com.zalredor.app.util;

import android.content.Context;

public final class UserSession_ extends UserSession {

    private UserSession_(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UserSession_ getInstance(Context context) {
        return new UserSession_(context);
    }
}
