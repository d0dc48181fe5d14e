/*
 * A Robolectric test for how a SoundPlayer maps a profile id to a notification channel whose sound
 * is the profile's stored sound. It starts from profile "7" with no sound, which resolves to
 * "UNKNOWN" and gets a channel with the default notification sound. Setting a sound through the
 * settings factory leaves no channel for the new sound, and creating one deletes the old channel.
 * Clearing the settings restores "UNKNOWN".
 */
package com.zalredor.app.ui.profilelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundResolver;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundSettingsFactory;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.SoundPlayer;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.SoundPlayers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundPlayersTest {

    @Test
    public void eachProfileGetsAChannelForItsCurrentSoundAndAChangedSoundReplacesIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadowed NotificationManager keeps every created channel, so the test can inspect
        // their sounds and count them.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SoundPlayer player = SoundPlayers.create(app);

        assertEquals("UNKNOWN", NotificationSoundResolver.resolve(app, "7"));
        assertNull(player.getChannelId("7"));
        // Created with null as the second argument. The channel gets RingtoneManager's default
        // notification sound because "7" has no stored sound.
        String defaultChannel = player.createChannel("7", null);
        assertEquals(defaultChannel, player.getChannelId("7"));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                manager.getNotificationChannel(defaultChannel).getSound());

        NotificationSoundSettingsFactory.getInstance(app).setSound("7", "content://media/internal/audio/media/5");
        // After the sound changes, getChannelId finds nothing for "7" until a channel for the new
        // sound is created, so the channel id depends on the sound.
        assertNull(player.getChannelId("7"));
        String soundChannel = player.createChannel("7", null);

        assertNotEquals(defaultChannel, soundChannel);
        // The old default channel is deleted rather than kept, and the count of 1 below shows no
        // channel is left over.
        assertNull(manager.getNotificationChannel(defaultChannel));
        assertEquals(Uri.parse("content://media/internal/audio/media/5"),
                manager.getNotificationChannel(soundChannel).getSound());
        assertEquals(1, manager.getNotificationChannels().size());

        // clear removes every stored sound, so "7" resolves to "UNKNOWN" again.
        NotificationSoundSettingsFactory.getInstance(app).clear();
        assertEquals("UNKNOWN", NotificationSoundResolver.resolve(app, "7"));
    }
}
