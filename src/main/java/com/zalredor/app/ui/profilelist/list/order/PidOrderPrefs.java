/*
 * Persists the pid order as a JSON integer list in a private shared preferences file and keeps the
 * last saved order in a static cache. getOrder returns the cache when it is set and otherwise
 * parses the stored JSON. saveOrder and clearOrder keep the cache in step with the file.
 */
package com.zalredor.app.ui.profilelist.list.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

/**
 * Named pref container with pid order
 */
public class PidOrderPrefs {


    static PidOrder getOrder(Context context) {
        if (cachedOrder != null) {
            return cachedOrder;
        }
        SharedPreferences pref = context.getSharedPreferences(PID_ORDER_PREF, Context.MODE_PRIVATE);
        String listJson = pref.getString(PID_ORDER, "");
        List<Integer> pids = new Gson().fromJson(listJson, new TypeToken<List<Integer>>() {
        }.getType());
        return new PidOrder(pids);
    }

    static void removePid(Context context, int pid) {
        PidOrder order = getOrder(context);
        // No order has been stored yet
        if (order.getPids() == null) {
            return;
        }
        // Removes every occurrence of the pid, then saves the trimmed list, which also makes it
        // the cached order.
        Iterator<Integer> iterator = order.getPids().iterator();
        while (iterator.hasNext()) {
            int storedPid = iterator.next();
            if (storedPid == pid) {
                iterator.remove();
            }
        }
        saveOrder(context, order);
    }

    @SuppressLint("ApplySharedPref")
    public static void clearOrder(Context context) {
        // Drops the cache first so the next getOrder reads the emptied file; commit writes
        // synchronously and clears every key in this preferences file.
        cachedOrder = null;
        context.getSharedPreferences(PID_ORDER_PREF, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .commit();
    }

    static void saveOrder(Context context, PidOrder order) {
        cachedOrder = order;
        String listJson = new Gson().toJson(order.getPids());
        SharedPreferences.Editor editor = context.getSharedPreferences(PID_ORDER_PREF, Context.MODE_PRIVATE).edit();
        editor.putString(PID_ORDER, listJson);
        // apply writes asynchronously, while the cache already holds the new order for reads in
        // this process.
        editor.apply();
    }

    private static final String PID_ORDER_PREF = "pids_order_pref";

    private static final String PID_ORDER = "pids_order";

    private static PidOrder cachedOrder;


}
