/*
 * Offers only getInstance and getInstanceId; the library's class also has getId, getToken and
 * deleteInstanceId, and its token comes from FCM servers.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (the served Firebase needs AndroidX and Google's servers):
 * {@link #getInstanceId()} gives a real play-services Task that completes on the main thread with
 * this installation's push token, issued here on first use and then kept in the app's preferences.
 */
public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static final String TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * The instance for this process's application, as the real library holds it from its start.
     */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.call(() -> {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(TOKEN, token).apply();
            }
            final String issued = token;
            return () -> issued;
        });
    }
}
