/*
 * Stores one notification sound string per profile pid in private SharedPreferences; the context
 * field must be set before any call, which NotificationSoundSettingsFactory does.
 */
package com.zalredor.app.ui.profilelist.subscreens.notificationsound;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Notification sounds chosen per profile, kept in a named pref container keyed by pid.
 */
public class NotificationSoundSettings {

    Context context;

    public String getSound(String pid) {
        // Returns null when the pid has no entry, and NotificationSoundResolver turns that null
        // into its marker.
        return prefs().getString(pid, null);
    }

    /**
     * A null sound removes the pid's entry, so the profile goes back to the default sound.
     */
    public void setSound(String pid, String soundPath) {
        if (soundPath == null) {
            prefs().edit().remove(pid).apply();
        } else {
            prefs().edit().putString(pid, soundPath).apply();
        }
    }

    public void clear() {
        // Removes every pid's sound at once.
        prefs().edit().clear().apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(NOTIFICATION_SOUND_PREF, Context.MODE_PRIVATE);
    }

    private static final String NOTIFICATION_SOUND_PREF = "notification_sound_pref";
}
