/*
 * Turns each incoming data message into a system notification. onMessageReceived copies title,
 * body, icon, pid and type from the message data into fields, then showByType picks a builder by
 * type. Type 1 opens the clock screen for a profile id, types 2 and 3 open the subscription
 * screen, and any other type opens the app's launch activity. All three builders post through the
 * NotificationManager and share the static notificationId counter. On Android O and later they
 * take their channel from the lazily created soundPlayer.
 */
package com.zalredor.app.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalredor.app.R;
import com.zalredor.app.ui.options.SubscriptionActivity_;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.NotificationSoundResolver;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.SoundPlayer;
import com.zalredor.app.ui.profilelist.subscreens.notificationsound.SoundPlayers;
import com.zalredor.app.ui.statistics.ClockActivity_;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class FBMessagingService extends FirebaseMessagingService {

    private String title;
    private String body;
    private String icon;
    /**
     * Parsed from the message's type entry. Messages without a valid type never reach showByType.
     */
    private int type;
    private String pid;
    private int thumbnailSize;
    private NotificationSoundResolver ringtoneResolver;

    /**
     * Created on the first message and reused for later messages handled by the same service
     * instance. It is used only for notification channels.
     */
    SoundPlayer soundPlayer;

    /**
     * Static, so it keeps counting across service instances in the same process. Each notify uses
     * the current value and then adds one, so a new notification does not replace an earlier one.
     */
    private static int notificationId = 0;

    private void showByType() {
        // Type 1 first loads the icon as a circle-cropped square of thumbnailSize pixels, then
        // builds the clock notification.
        switch (type) {
            case 1:
                // get() blocks until the image loads. If loading fails or is interrupted, largeIcon
                // stays null and the notification has no large icon.
                Bitmap largeIcon = null;
                try {
                    largeIcon = Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(this.icon)
                            .apply(RequestOptions.circleCropTransform())
                            .submit(thumbnailSize, thumbnailSize)
                            .get();
                } catch (InterruptedException | ExecutionException e) {
                    //something went wrong
                }
                showClockNotification(largeIcon, pid);
                break;
            case 2:
            // Types 2 and 3 fall through to the same subscription notification.
            case 3:
                showSubscriptionNotification();
                break;
            default:
                showLaunchNotification();
        }
    }

    private void showClockNotification(Bitmap largeIcon, String pid) {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == mNotificationManager) {
            return; //nothing to do
        }

        // A result of "UNKNOWN" selects the device's default notification sound. Any other result
        // is parsed as a URI.
        String linkToSound = NotificationSoundResolver.resolve(getApplicationContext(), pid);
        Uri soundUri;
        if (linkToSound.equals("UNKNOWN")) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            soundUri = Uri.parse(linkToSound);
        }

        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        // The parent stack places ClockActivity_'s declared parent activities beneath it, so Back
        // from the opened screen leads to them.
        taskStackBuilder.addParentStack(ClockActivity_.class);
        try {
            // The pid arrives as text. A value that is not a whole number, such as "12a" or null,
            // is logged and the clock intent is left out. profileId gets the re-formatted number,
            // so "007" becomes "7".
            int correctedPid = Integer.parseInt(pid);
            taskStackBuilder.addNextIntent(ClockActivity_
                    .intent(getApplicationContext())
                    .profileId(Integer.toString(correctedPid))
                    .pid(correctedPid)
                    .fromNotification(true)
                    .get()
            );
        } catch (NumberFormatException e) {
            timber.log.Timber.e(e);
        }

        // The notification id is the request code, so each clock notification keeps its own
        // PendingIntent and opens its own profile.
        PendingIntent pending = taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Before Android O the channel id stays empty. From O on, each pid maps to its own
        // channel, which is created with no name when soundPlayer has none yet.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = soundPlayer.getChannelId(pid);
            if (null == channelId) {
                channelId = soundPlayer.createChannel(pid, null);
            }
        }

        // The clock notification shows the body as its title and has no content text. The
        // vibration pattern waits 0 ms, vibrates 250 ms, pauses 250 ms and vibrates 250 ms again.
        // The light blinks one second on and one second off.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, null == channelId ? "" : channelId).
                setSmallIcon(R.drawable.ic_statusbar_icon).
                setColor(getResources().getColor(R.color.bt_white_pressed)).
                setContentTitle(body).
                setSound(soundUri).setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{0, 250, 250, 250})
                .setLights(ContextCompat.getColor(this, R.color.bt_white_pressed), 1000, 1000)
                .setContentIntent(pending);

        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        }

        // Guards against createChannel returning null, so setChannelId never receives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == channelId) {
                channelId = "";
            }
            mBuilder.setChannelId(channelId);
        }

        mNotificationManager.notify(notificationId, mBuilder.build());
        // The counter moves only after a notification is posted. Returning early when there is no
        // NotificationManager leaves it unchanged.
        notificationId = notificationId + 1;
    }

    private void showSubscriptionNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == mNotificationManager) {
            return; //nothing to do
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(SubscriptionActivity_.class);
        try {
            taskStackBuilder.addNextIntent(SubscriptionActivity_
                    .intent(getApplicationContext())
                    .get()
            );
        } catch (NumberFormatException e) {
            timber.log.Timber.e(e);
        }

        // Request code 0 is shared by the subscription and launch notifications.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent instead of
        // keeping the old ones, and FLAG_IMMUTABLE keeps the receiver from altering the intent.
        PendingIntent pending = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Posted under the channel id "subscription", the same id the launch notification uses.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "subscription")
                .setSmallIcon(R.drawable.ic_statusbar_icon)
                .setColor(getResources().getColor(R.color.bt_white_pressed))
                .setContentTitle(title)
                .setContentText(body)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{0, 250, 250, 250})
                .setLights(ContextCompat.getColor(this, R.color.notification_led), 1000, 1000)
                .setContentIntent(pending);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is looked up under the key "subscription" and created on demand. It is
            // named after the subscription string resource.
            String channelId = soundPlayer.getChannelId("subscription");
            if (null == channelId) {
                channelId = soundPlayer.createChannel("subscription", getString(R.string.subscription));
            }
            mBuilder.setChannelId(channelId);
        }

        mNotificationManager.notify(notificationId, mBuilder.build());
        notificationId = notificationId + 1;
    }

    private void showLaunchNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == mNotificationManager) {
            return; //nothing to do
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        try {
            // getLaunchIntentForPackage can return null, and in that case no intent is added to
            // the stack.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (null != launchIntent) {
                taskStackBuilder.addNextIntent(launchIntent);
            }
        } catch (NumberFormatException e) {
            timber.log.Timber.e(e);
        }

        PendingIntent pending = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "subscription")
                .setSmallIcon(R.drawable.ic_statusbar_icon)
                .setColor(getResources().getColor(R.color.netwa))
                .setContentTitle(title)
                .setContentText(body)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{0, 250, 250, 250})
                .setLights(ContextCompat.getColor(this, R.color.notification_led), 1000, 1000)
                .setContentIntent(pending);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = soundPlayer.getChannelId("subscription");
            if (null == channelId) {
                // Shares the subscription channel with subscription notifications. If this path
                // creates the channel first, it is named after the app instead.
                channelId = soundPlayer.createChannel("subscription", getString(R.string.app_name));
            }
            mBuilder.setChannelId(channelId);
        }

        mNotificationManager.notify(notificationId, mBuilder.build());
        notificationId = notificationId + 1;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (null == soundPlayer) {
            soundPlayer = SoundPlayers.create(this);
        }
        ringtoneResolver = new NotificationSoundResolver();
        this.title = remoteMessage.getData().get("title");
        this.body = remoteMessage.getData().get("body");
        this.icon = remoteMessage.getData().get("icon");
        this.pid = remoteMessage.getData().get("pid");
        // type is required. A message with a missing or non-numeric type is logged and nothing is
        // shown.
        try {
            // requireNonNull turns a missing type into a NullPointerException, so a missing value
            // and a non-numeric one both end in the catch below.
            this.type = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("type")));
        } catch (NullPointerException | NumberFormatException e) {
            timber.log.Timber.e(e);
            return;
        }

        // Converts the dimension resource to pixels for the current screen density, since Glide's
        // submit takes pixel sizes.
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.profile_notification_thumbnail);
        showByType();
    }
}
