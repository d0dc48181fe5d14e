/*
 * Converts between profile item lists and a saved pid order kept through PidOrderPrefs. saveOrder
 * records the pids of a list as given, and applyOrder later rearranges a fresh item list to match.
 * removePid drops one pid from the saved order, and resetOrder drops the whole order.
 */
package com.zalredor.app.ui.profilelist.list.order;

import android.content.Context;
import android.util.SparseArray;

import com.zalredor.app.data.model.profile.ProfileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Profile items order manager
 */
public class PidOrderManager {

    private static PidOrder toPidOrder(List<ProfileItem> items) {
        List<Integer> pids = new ArrayList<>();
        for (ProfileItem item : items)
            pids.add(item.getPid());
        return new PidOrder(pids);
    }

    /**
     * Items whose pid is in the saved order come first, in that order, and the rest follow sorted
     * by name and then pid. With saved [3, 1] and items with pids 1, 2, 3 and 5, the result is 3,
     * then 1, then 2 and 5 by name. Saved pids with no matching item are skipped.
     */
    public static List<ProfileItem> applyOrder(Context context, List<ProfileItem> items) {
        PidOrder order = PidOrderPrefs.getOrder(context);
        if (order.getPids() == null)
            return items;
        SparseArray<ProfileItem> pidMap = new SparseArray<>();
        for (ProfileItem item : items) {
            pidMap.append(item.getPid(), item);
        }
        Set<ProfileItem> remainItems = new HashSet<>(items);
        List<ProfileItem> orderList = new ArrayList<>();
        for (int pid : order.getPids()) {
            ProfileItem item = pidMap.get(pid);
            if (item != null) {
                remainItems.remove(item);
                orderList.add(item);
            }
        }
        ArrayList<ProfileItem> remainItemList = new ArrayList<>(remainItems);
        Collections.sort(remainItemList, new NameIdComparator());
        orderList.addAll(remainItemList);
        return orderList;
    }

    public static void resetOrder(Context context) {
        PidOrderPrefs.clearOrder(context);
    }

    public static void removePid(Context context, int pid) {
        PidOrderPrefs.removePid(context, pid);
    }

    public static void saveOrder(Context context, List<ProfileItem> items) {
        PidOrder order = toPidOrder(items);
        PidOrderPrefs.saveOrder(context, order);
    }

}
