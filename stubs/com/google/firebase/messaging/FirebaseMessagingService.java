/*
 * Offers only onMessageReceived, abstract here though an empty default in the library, which also
 * calls onNewToken and onDeletedMessages.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging's service (the served Firebase needs AndroidX and Google's
 * servers). The push host delivers a data message as an intent with the action
 * {@code com.google.firebase.MESSAGING_EVENT}; as in the real service, each one reaches
 * {@link #onMessageReceived} on a worker thread, and the service stops when it has been handled.
 */
public abstract class FirebaseMessagingService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(() -> {
            try {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
