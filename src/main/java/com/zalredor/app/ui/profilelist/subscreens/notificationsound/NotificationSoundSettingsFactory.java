/*
 * Makes NotificationSoundSettings objects whose context is the application context, so a kept
 * settings object does not hold on to an activity.
 */
package com.zalredor.app.ui.profilelist.subscreens.notificationsound;

import android.content.Context;

/**
 * {@link NotificationSoundSettings} bound to the given context's application context.
 */
public final class NotificationSoundSettingsFactory extends NotificationSoundSettings {
    private Context rootContext;

    private NotificationSoundSettingsFactory(Context context) {
        this.rootContext = context;
        init();
    }

    public static NotificationSoundSettingsFactory getInstance(Context context) {
        // Each call makes a new object, and all of them share the same pref file.
        return new NotificationSoundSettingsFactory(context);
    }

    private void init() {
        this.context = rootContext.getApplicationContext();
    }
}
