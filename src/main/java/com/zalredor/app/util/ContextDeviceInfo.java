/*
 * Creates DeviceInfo objects bound to a given Context, through which every DeviceInfo lookup
 * reads.
 */
package com.zalredor.app.util;

import android.content.Context;

public final class ContextDeviceInfo extends DeviceInfo {

    private ContextDeviceInfo(Context context) {
        this.context = context;
    }

    public static ContextDeviceInfo create(Context context) {
        return new ContextDeviceInfo(context);
    }
}
