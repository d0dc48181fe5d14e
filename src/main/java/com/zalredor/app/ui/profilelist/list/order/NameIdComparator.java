/*
 * Sorts profile items by name with String.compareTo, breaking ties by ascending pid; two items
 * named "Ann" with pids 7 and 2 put pid 2 first.
 */
package com.zalredor.app.ui.profilelist.list.order;

import com.zalredor.app.data.model.profile.ProfileItem;

import java.util.Comparator;

/**
 * Orders profile items by name, then by pid.
 */
public class NameIdComparator implements Comparator<ProfileItem> {

    @Override
    public int compare(ProfileItem a, ProfileItem b) {
        int nameComparsion = a.getName().compareTo(b.getName());
        if (nameComparsion == 0) {
            return Integer.compare(a.getPid(), b.getPid());
        } else {
            return nameComparsion;
        }
    }
}
