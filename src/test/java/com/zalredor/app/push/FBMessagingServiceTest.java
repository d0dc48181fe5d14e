/*
 * Delivers push data messages to FBMessagingService and checks the notifications it posts.
 * deliver() builds the messaging-event intent, starts the service with it, and waits until the
 * notification count grows. target() reads the intents saved in a notification's PendingIntent,
 * and the last of them is the screen it opens. Type 1 opens ClockActivity_ for the message's pid,
 * type 2 opens SubscriptionActivity_, and type 7 ends at AuthActivity_.
 */
package com.zalredor.app.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalredor.app.authscreen.AuthActivity_;
import com.zalredor.app.ui.options.SubscriptionActivity_;
import com.zalredor.app.ui.statistics.ClockActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FBMessagingServiceTest {
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /** The push host's part: start the service with a data message and let it handle it. */
    private void deliver(String... data) throws InterruptedException {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // The arguments come as key, value pairs; an odd count would index past the end of the
        // array.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        int before = notifications.size();
        Robolectric.buildService(FBMessagingService.class, message).create().startCommand(0, 1);
        // The wait is bounded at 100 rounds of 50 ms and does not assert. A message that posts
        // nothing therefore costs the full five seconds.
        for (int i = 0; i < 100 && notifications.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static Intent target(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // A PendingIntent can hold several intents as a back stack; the last one is the screen
        // that is shown.
        return intents[intents.length - 1];
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        deliver("type", "1", "pid", "101", "body", "Anna is online");
        deliver("type", "1", "pid", "102", "body", "Ben is online");
        Notification clock = notifications.getAllNotifications().get(0);
        // The channel id starts with the pid and an underscore, so each profile gets its own
        // channel.
        assertTrue(clock.getChannelId().startsWith("101_"));
        assertEquals("Anna is online", clock.extras.getString(Notification.EXTRA_TITLE));
        Intent clockIntent = target(clock);
        assertEquals(ClockActivity_.class.getName(), clockIntent.getComponent().getClassName());
        // each clock notification opens its own profile, also once a newer one was posted
        assertEquals(101, clockIntent.getIntExtra("pid", -1));
        assertEquals(102, target(notifications.getAllNotifications().get(1)).getIntExtra("pid", -1));

        deliver("type", "2", "title", "Subscription", "body", "Your subscription ends soon");
        Notification subscription = notifications.getAllNotifications().get(2);
        assertTrue(subscription.getChannelId().startsWith("subscription_"));
        assertEquals("Your subscription ends soon", subscription.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SubscriptionActivity_.class.getName(), target(subscription).getComponent().getClassName());

        deliver("type", "7", "title", "News", "body", "Something new");
        assertEquals(AuthActivity_.class.getName(),
                target(notifications.getAllNotifications().get(3)).getComponent().getClassName());
    }

    @Test
    public void messageWithoutANumericTypePostsNothing() {
        // Calls onMessageReceived directly, since nothing is expected to be posted that deliver()
        // could wait for. The same bundle is reused: first it has no type at all, then a type that
        // is not a number.
        FBMessagingService service = Robolectric.setupService(FBMessagingService.class);
        android.os.Bundle data = new android.os.Bundle();
        data.putString("title", "No type");
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        data.putString("type", "news");
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));

        assertEquals(0, notifications.size());
    }
}
