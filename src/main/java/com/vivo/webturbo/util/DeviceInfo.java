/*
 * Shared instance whose getModel returns Build.MODEL on each call.
 */
package com.vivo.webturbo.util;

import android.os.Build;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
