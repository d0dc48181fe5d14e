/*
 * Hands out a SoundPlayer that maps a key's stored sound onto notification channels, reading the
 * sound through NotificationSoundResolver on every call.
 */
package com.zalredor.app.ui.profilelist.subscreens.notificationsound;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

/**
 * Makes the {@link SoundPlayer} of a context.
 */
public final class SoundPlayers {

    private SoundPlayers() {
    }

    public static SoundPlayer create(Context context) {
        // The application context is kept, so the player can outlive the caller's activity.
        return new ChannelSoundPlayer(context.getApplicationContext());
    }

    /**
     * A channel's sound cannot change once it is created, so the channel id carries the sound:
     * "key_" followed by the hash of the key's resolved sound.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static final class ChannelSoundPlayer implements SoundPlayer {

        private final Context context;

        ChannelSoundPlayer(Context context) {
            this.context = context;
        }

        @Override
        public String getChannelId(String key) {
            String channelId = channelIdFor(key, NotificationSoundResolver.resolve(context, key));
            // Reports the id only when the manager already has that channel; a null result tells
            // the caller to call createChannel.
            return manager().getNotificationChannel(channelId) == null ? null : channelId;
        }

        @Override
        public String createChannel(String key, String name) {
            NotificationManager manager = manager();
            String sound = NotificationSoundResolver.resolve(context, key);
            // Every channel whose id starts with the key and an underscore is deleted, including
            // one for the same sound, before the channel is created again.
            for (NotificationChannel old : manager.getNotificationChannels()) {
                if (old.getId().startsWith(key + "_")) {
                    manager.deleteNotificationChannel(old.getId());
                }
            }
            String channelId = channelIdFor(key, sound);
            NotificationChannel channel = new NotificationChannel(channelId,
                    name == null ? key : name, NotificationManager.IMPORTANCE_HIGH);
            // UNKNOWN is the resolver's marker for no stored sound, so in that case the device's
            // default notification sound is used.
            Uri soundUri = sound.equals("UNKNOWN")
                    ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    : Uri.parse(sound);
            channel.setSound(soundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            manager.createNotificationChannel(channel);
            return channelId;
        }

        private NotificationManager manager() {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        private static String channelIdFor(String key, String sound) {
            // toHexString gives the unsigned form, so a hash of -1 becomes "ffffffff" and key 7
            // gets the id "7_ffffffff"; a different sound changes the hash and so changes the id.
            return key + "_" + Integer.toHexString(sound.hashCode());
        }
    }
}
