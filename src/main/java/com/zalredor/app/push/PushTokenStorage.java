/*
 * Keeps the latest push token and the time it was last refreshed in one private SharedPreferences
 * file, under the keys PUSH_TOKEN and PUSH_TOKEN_REFRESHED.
 */
package com.zalredor.app.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushTokenStorage {

    public static String getPushToken(Context context) {
        SharedPreferences prefs = context.
                getSharedPreferences("FIREBASE_PUSH_TOKEN_STORAGE", Context.MODE_PRIVATE);
        // Returns the last saved token, or "UNKNOWN" if none was ever saved.
        return prefs.getString("PUSH_TOKEN", "UNKNOWN");
    }

    public static void savePushToken(Context context, String token) {
        SharedPreferences prefs = context.
                getSharedPreferences("FIREBASE_PUSH_TOKEN_STORAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PUSH_TOKEN", token);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getPushToken already sees the new token.
        editor.apply();
    }

    public static void saveTokenTime(Context context, Date date) {
        // The time is written as 24-hour hours, minutes and seconds, then day, month and
        // four-digit year. Locale.US keeps the digits and separators the same whatever the device
        // locale.
        String pattern = "HH:mm:ss dd.MM.yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        String formattedDate = simpleDateFormat.format(date);
        timber.log.Timber.d("Last Push token update time %s", formattedDate);
        SharedPreferences prefs = context.
                getSharedPreferences("FIREBASE_PUSH_TOKEN_STORAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PUSH_TOKEN_REFRESHED", formattedDate);
        editor.apply();
    }

}
