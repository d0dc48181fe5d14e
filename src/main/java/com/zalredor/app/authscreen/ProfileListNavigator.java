/*
 * Singleton that names the activity AuthActivity starts when no target intent was passed; the
 * static initializer sets both fields, so getActivityClass returns ProfileListActivity_.class.
 */
package com.zalredor.app.authscreen;

import com.zalredor.app.ui.profilelist.ProfileListActivity_;

public final class ProfileListNavigator {
    private static final Class<ProfileListActivity_> profileListClass;
    public static final ProfileListNavigator instance;

    private ProfileListNavigator() {
    }

    public final Class<ProfileListActivity_> getActivityClass() {
        return profileListClass;
    }

    static {
        instance = new ProfileListNavigator();
        profileListClass = ProfileListActivity_.class;
    }

}
