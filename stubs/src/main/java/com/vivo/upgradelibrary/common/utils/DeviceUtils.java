package com.vivo.upgradelibrary.common.utils;

/**
 * Stand-in for the device checks of vivo's upgrade library (not available): the app runs as on a domestic (not overseas) device.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isOverseas() {
        return false;
    }
}
