/*
 * Holds process-wide device state in static fields. The screen flag and battery level are written
 * by the observer's receivers and read through getters, while power-save mode and the OS name are
 * computed on demand. Below API 29 the OS name is a fixed literal; from API 29 it is read once by
 * reflection, falling back to a system property, and then cached. Power-save mode comes from a
 * system setting on every call when the OS name equals that fixed literal, and otherwise from
 * PowerManager behind a ten-second cache.
 */
package com.vivo.device.util;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 包含多种设备状态信息：屏幕状态、电量、省电模式、系统名称等
 */

public final class DeviceStateUtils {
    /**
     * The defaults assume the screen is on and the battery is full until a setter or receiver
     * reports otherwise.
     */
    private static AtomicBoolean screenOn = new AtomicBoolean(true);
    private static AtomicInteger batteryLevel = new AtomicInteger(100);

    private static AtomicBoolean powerSaveCache = new AtomicBoolean(false);
    /**
     * An empty value means not yet resolved; while both lookups fail it stays empty, and each call
     * repeats the reflection under the lock.
     */
    private static volatile String osName = "";
    private static final Object osNameLock = new Object();

    public static String getOsName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return resolveOsName();
        } else {
            if (Logger.DEBUG) {
                Logger.debug("DeviceStateUtils", "getOsName, before android 10 (osName): Funtouch");
            }
            osName = "Funtouch";
            return "Funtouch";
        }
    }

    public static void setScreenOn(boolean screenOn) {
        DeviceStateUtils.screenOn.set(screenOn);
    }

    public static boolean isScreenOn() {
        return screenOn.get();
    }

    /**
     * Starts at 0, so a call within the first ten seconds after boot returns the cached false
     * without reading PowerManager.
     */
    private static volatile long lastPowerCheckTime = 0;
    public static boolean isPowerSaveMode(Context ctx) {
        if ("Funtouch".equals(getOsName())) {
            boolean isSavePowerMode = isPowerSaveTypeOn(ctx);
            if (Logger.DEBUG) {
                Logger.debug("DeviceStateUtils", "fos, calculate directly, isSavePowerMode: " + isSavePowerMode);
            }
            return isSavePowerMode;
        } else {
            long now = SystemClock.elapsedRealtime();
            // With a check at 5 s, a call at 12 s gives 7000 ms and returns the cache; a call at
            // 16 s reads again and restarts the window.
            if (Math.abs(now - lastPowerCheckTime) < 10 * 1000) {
                boolean isSavePowerMode = powerSaveCache.get();
                if (Logger.DEBUG) {
                    Logger.debug("DeviceStateUtils", "vos, get from cache, isSavePowerMode: " + isSavePowerMode);
                }
                return  isSavePowerMode;
            }
            lastPowerCheckTime = SystemClock.elapsedRealtime();
            boolean isSavePowerMode = readPowerSaveMode(ctx);
            powerSaveCache.set(isSavePowerMode);
            if (Logger.DEBUG) {
                Logger.debug("DeviceStateUtils", "vos, calculate from cross-process, isSavePowerMode: " + isSavePowerMode);
            }
            return isSavePowerMode;
        }
    }

    public static int getBatteryLevel() {
        return batteryLevel.get();
    }

    /**
     * Gives false below API 21 or when the service call throws.
     */
    private static boolean readPowerSaveMode(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean ret = false;
            try {
                PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                ret = powerManager.isPowerSaveMode();
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.error("DeviceStateUtils", "isPowerSaveMode Exception:", e);
                } else {
                    Logger.error("DeviceStateUtils", "isPowerSaveMode Exception:" + e.getMessage());
                }
            }
            return ret;
        }
        return false;
    }

    public static void setBatteryLevel(int batteryLevel) {
        DeviceStateUtils.batteryLevel.set(batteryLevel);
    }

    public static int queryBatteryLevel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BatteryManager batteryManager = context.getSystemService(BatteryManager.class);
            // Returns the capacity percentage the system reports; below API 23 the method answers
            // 100 without asking.
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            return 100;
        }
    }

    private static boolean isPowerSaveTypeOn(Context context) {
        // A missing setting reads as 1, and only the value 2 counts as on.
        return Settings.System.getInt(context.getContentResolver(), "power_save_type", 1) == 2;
    }

    private static String resolveOsName() {
        if (!TextUtils.isEmpty(osName)) {
            if (Logger.DEBUG) {
                Logger.debug("DeviceStateUtils", "getOsNameByReflection, use cached reflection to get os name (osName): " + osName);
            }
            return osName;
        } else {
            // Double-checked: the volatile read above skips the lock once the name is resolved,
            // and this second check stops two threads from both doing the lookup.
            synchronized (osNameLock) {
                if (TextUtils.isEmpty(osName)) {
                    try {
                        Class<?> clazz = Class.forName("android.os.FtBuild");
                        Method m = clazz.getMethod("getOsName");
                        osName = (String) m.invoke(null);
                        if (Logger.DEBUG) {
                            Logger.debug("DeviceStateUtils", "getOsNameByReflection, use reflection to get os name (osName): " + osName);
                        }
                    } catch (Throwable throwable) {
                        // The property value is kept only when it is non-empty, so a failure in
                        // both places leaves osName empty.
                        String osNameFromSysProp = SystemProps.getString("ro.vivo.os.name", "");
                        if(!TextUtils.isEmpty(osNameFromSysProp)) {
                            osName = osNameFromSysProp;
                        }
                        Logger.error("DeviceStateUtils", "Exception: exception in getOsNameByReflection");
                    }
                    return osName;
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug("DeviceStateUtils", "getOsNameByReflection, use reflection to get os name (osName): " + osName);
                    }
                    return  osName;
                }
            }
        }
    }
}
