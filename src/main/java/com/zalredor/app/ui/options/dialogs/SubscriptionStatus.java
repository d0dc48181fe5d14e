/*
 * Turns a subscription end time in Unix seconds into display text, a color and an expired flag. A
 * timestamp of zero means there is no subscription.
 */
package com.zalredor.app.ui.options.dialogs;

import com.zalredor.app.R;
import com.zalredor.app.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubscriptionStatus {
    private static String DATE_FORMAT = "dd.MM.yy HH:mm:ss";

    private int color;
    private String text;
    private boolean expired;

    public SubscriptionStatus(long timestamp) {
        if (timestamp == 0) {
            text = App.getInstance().getString(R.string.absent);
            color = App.getColorById(R.color.subscription_status_expired);
            expired = true;
        } else {
            Date date = new Date();
            // Multiplies by 1000 because the timestamp is in seconds and Date expects
            // milliseconds.
            date.setTime(timestamp * 1000);
            text = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);

            // Seconds until the end time. For example, 100000 ahead is at least 86400 (one day)
            // and gives the ok color, 3600 ahead gives the expired color, and a past time is
            // negative and also gives the expired color.
            long timeAhead = timestamp - System.currentTimeMillis() / 1000;
            if (timeAhead >= 60 * 60 * 24) {
                color = App.getColorById(R.color.subscription_status_ok);
            } else {
                color = App.getColorById(R.color.subscription_status_expired);
            }
        }
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    /**
     * Only a zero timestamp sets this to true; a past end date shows the expired color but still
     * returns false.
     */
    public boolean isExpired() {
        return expired;
    }

}
