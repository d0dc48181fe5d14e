package com.zalredor.app.ui.profilelist.subscreens.notificationsound;

/**
 * Notification channels that play a key's stored sound (a pid, or a fixed name such as
 * "subscription"). Used from Android O on, where a channel owns its sound.
 */
public interface SoundPlayer {

    /**
     * The id of the channel that plays the key's current sound, or null when it does not exist yet.
     */
    String getChannelId(String key);

    /**
     * Creates the key's channel for its current sound, labelled name (the key when null), drops
     * the key's channels for earlier sounds and returns the new channel's id.
     */
    String createChannel(String key, String name);
}
