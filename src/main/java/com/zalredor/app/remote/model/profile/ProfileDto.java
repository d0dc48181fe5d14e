/*
 * Profile reply with the user's id and name, the licence end time and the profile items.
 */
package com.zalredor.app.remote.model.profile;

import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.data.model.profile.ProfileItem;

import java.util.List;

public class ProfileDto extends ApiResponse {
    private String userId;
    private String userName;
    /**
     * Counts seconds, unlike PeriodData's timestamp, which counts milliseconds.
     */
    private long timestamp;
    private List<ProfileItem> profiles;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * When the licence ends, in seconds since the epoch; 0 without one.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public List<ProfileItem> getProfiles() {
        return profiles;
    }
}
