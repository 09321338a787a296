/*
 * Reads device traits from platform classes through reflection and falls back to fixed values when
 * the lookup fails. The tier level is asked for only when DeviceInfo.overseas is set on API 29+,
 * and is 0 otherwise; the device type is cached in a static field and defaults to "phone", and
 * isTablet compares it with "tablet".
 */
package com.vivo.device.util;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

import java.lang.reflect.Method;

/**
 * 设备工具类
 */
public class DeviceUtil {

    private static String deviceType = "";

    public static int getTierLevel(){
        if (DeviceInfo.overseas && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Class<?> clazz = Class.forName("android.os.FtBuild");
                Method method = clazz.getMethod("getTierLevel");
                // A null or non-Integer result throws on unboxing or casting, and the catch turns
                // it into 0.
                return (Integer) method.invoke(null);
            } catch (Exception e) {
                if(Logger.DEBUG) {
                    Logger.error("DeviceUtil", "getTierLevel exception", e);
                } else {
                    Logger.error("DeviceUtil", "getTierLevel exception: " + e.getMessage());
                }
            }
        }
        return 0;
    }

    public static String getDeviceType() {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }

        String result = "";
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method method = clazz.getMethod("getDeviceType");
            Object obj = method.invoke(null);
            if (obj instanceof String) {
                result = (String) obj;
            }
        } catch (Exception e) {
            Logger.error("DeviceUtil", "getDeviceType failed: " + e.getMessage());
        }

        if (TextUtils.isEmpty(result)) {
            result = "phone";
        }
        // Once set, the type is never looked up again; it is never empty here because the default
        // was already applied.
        deviceType = result;
        return result;
    }

    public static boolean isTablet() {
        return "tablet".equals(getDeviceType());
    }
}
