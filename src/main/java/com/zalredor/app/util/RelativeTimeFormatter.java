/*
 * Turns presence into text: an online flag wins outright, and otherwise the last-seen time is
 * phrased relative to now.
 */
package com.zalredor.app.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.zalredor.app.R;

/**
 * Words a profile's presence: "online", or when it was last seen relative to now.
 */
public class RelativeTimeFormatter {
    private final Context context;

    public RelativeTimeFormatter(Context context) {
        this.context = context;
    }

    public String formatLastSeen(boolean online, long timestamp) {
        if (online) {
            return context.getString(R.string.online_now);
        }
        // timestamp must be in epoch milliseconds to compare with currentTimeMillis. Minute
        // resolution means seconds are never shown.
        CharSequence ago = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        return context.getString(R.string.last_seen, ago);
    }
}
