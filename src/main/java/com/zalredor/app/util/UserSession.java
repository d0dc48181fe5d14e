/*
 * Stores the account in a private preferences file and reads it back field by field. updateFrom
 * writes every field of a profile reply in one edit, with the profile list stored as Gson JSON.
 * Getters read the file on each call, so all instances over the same Context see the same values.
 * The context field must be set before any method runs, as UserSession_ does.
 */
package com.zalredor.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalredor.app.data.model.profile.ProfileItem;
import com.zalredor.app.remote.model.profile.ProfileDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in account, kept in preferences: the last profile reply and the licence end time.
 */
public class UserSession {
    private static final String PREFS = "user_session";
    private static final String LOGGED_IN = "logged_in";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String TIMESTAMP = "timestamp";
    private static final String PROFILES = "profiles";

    protected Context context;

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void updateFrom(ProfileDto profile) {
        // One editor and one apply make all the fields change together in memory, while the disk
        // write happens in the background.
        prefs().edit()
                .putBoolean(LOGGED_IN, true)
                .putString(USER_ID, profile.getUserId())
                .putString(USER_NAME, profile.getUserName())
                .putLong(TIMESTAMP, profile.getTimestamp())
                .putString(PROFILES, new Gson().toJson(profile.getProfiles()))
                .apply();
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean(LOGGED_IN, false);
    }

    /**
     * When the licence ends, in seconds since the epoch; 0 without one.
     */
    public long getTimestamp() {
        return prefs().getLong(TIMESTAMP, 0);
    }

    public void setTimestamp(long timestamp) {
        prefs().edit().putLong(TIMESTAMP, timestamp).apply();
    }

    public String getUserIdText() {
        return prefs().getString(USER_ID, null);
    }

    public String getUserName() {
        return prefs().getString(USER_NAME, null);
    }

    /**
     * The profiles of the last profile reply, in the backend's order; empty before any.
     */
    public List<ProfileItem> getProfiles() {
        List<ProfileItem> profiles = new Gson().fromJson(prefs().getString(PROFILES, "[]"),
                new TypeToken<List<ProfileItem>>() { }.getType());
        // This is needed because stored JSON null parses to null rather than to an empty list.
        return profiles != null ? profiles : new java.util.ArrayList<>();
    }

    /**
     * The account as the about dialog shows it.
     */
    public String describe() {
        String licence = getTimestamp() == 0 ? "-"
                : new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(getTimestamp() * 1000));
        return "ID: " + getUserIdText() + "\n" + getUserName() + "\n" + licence;
    }
}
