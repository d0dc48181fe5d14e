/*
 * Reads a pid's stored notification sound, and steps to the device's next notification sound,
 * using a marker string for pids with no stored sound.
 */
package com.zalredor.app.ui.profilelist.subscreens.notificationsound;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Finds the notification sound of a profile.
 */
public class NotificationSoundResolver {

    /**
     * The stored sound URI of the pid, or "UNKNOWN" when none is stored.
     */
    public static String resolve(Context context, String pid) {
        String sound = NotificationSoundSettingsFactory.getInstance(context).getSound(pid);
        // SoundPlayers compares against the same literal, so the two must stay equal.
        return sound == null ? UNKNOWN : sound;
    }

    /**
     * The device's notification sound that follows the pid's current one (the first one when the
     * current one is not listed), or null when the device lists none. Media sounds are listed only
     * with the storage permission.
     */
    public static String nextSound(Activity activity, String pid) {
        RingtoneManager manager = new RingtoneManager(activity);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        // A null cursor counts as an empty list, so the method returns null instead of failing.
        int count = cursor == null ? 0 : cursor.getCount();
        if (count == 0) {
            return null;
        }
        String current = resolve(activity, pid);
        // With no stored sound, or one that RingtoneManager does not list (position -1), the next
        // index is 0, the first sound; with 5 sounds and the current one at position 4, (4 + 1) %
        // 5 wraps back to 0.
        int position = UNKNOWN.equals(current) ? -1 : manager.getRingtonePosition(Uri.parse(current));
        Uri next = manager.getRingtoneUri((position + 1) % count);
        return next == null ? null : next.toString();
    }

    private static final String UNKNOWN = "UNKNOWN";
}
