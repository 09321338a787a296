/*
 * Caches theme data read from the platform ThemeIconManager in static fields, answers colour
 * queries from them, and picks a colour branch for callers. Each getter first runs a one-time
 * setup that reads the current system colour mode, the colours and the fillet values, then
 * registers listeners that keep those fields current and pass changes on to optional callback
 * objects. applySystemColor chooses which SystemColorCallback method to call from the ROM version,
 * the colour list and day or night mode. The remaining helpers derive a theme colour and scale RGB
 * channels for night display.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Color;

import com.vivo.framework.themeicon.ThemeIconManager;

import java.util.Arrays;
import java.util.HashMap;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconUtils {
    /**
     * Every numeric cache starts at -1 until the platform is read, so a mode of -1 also counts as
     * unsupported in isSystemColorSupported.
     */
    private static int filletLevel = -1;
    private static int fillet = -1;
    private static boolean enabled = true;
    private static boolean initialized = false;
    private static int systemColorMode = -1;
    private static int primaryColor = -1;
    private static int secondaryColor = -1;
    /**
     * Stays null below ROM 14, where the platform reports a primary and secondary colour instead
     * of a colour wheel.
     */
    private static int[] systemColorList = null;
    private static int defaultColor = 0xFF579CF8;
    /**
     * getThemeColor compares baseColor with defaultColor, and a match makes it substitute
     * nightColor or fallbackColor.
     */
    private static int baseColor = 0xFF579CF8;
    private static int fallbackColor = 0xFF579CF8;
    private static int nightColor = 0xFF0F77FF;
    /**
     * When true, night mode makes getThemeColor and getColor(Context, ...) adjust their result.
     */
    private static boolean nightAdaptEnabled = true;
    private static Object colorListener = null;
    private static Object filletListener = null;
    private static Object wheelListener = null;
    /**
     * Read by the listeners and called after the cache is updated, so a callback that calls the
     * getters sees the new values.
     */
    private static Object filletCallback = null;
    private static Object colorCallback = null;
    private static Object wheelListenerCallback = null;
    private static HashMap<String, Integer> colorMap = null;
    private static boolean systemColorEnabled = true;
    public static boolean debug = false;
    public static String accent1Prefix = "system_accent1_";
    public static String accent2Prefix = "system_accent2_";
    public static String accent3Prefix = "system_accent3_";
    public static String neutral1Prefix = "system_neutral1_";
    public static String neutral2Prefix = "system_neutral2_";
    public static int shade1000 = 1000;
    public static int shade900 = 900;
    public static int shade800 = 800;
    public static int shade700 = 700;
    public static int shade600 = 600;
    public static int shade500 = 500;
    public static int shade400 = 400;
    public static int shade300 = 300;
    public static int shade200 = 200;
    public static int shade100 = 100;
    public static int shade50 = 50;
    public static int shade10 = 10;
    public static int shade0 = 0;

    /**
     * Calling any of these getters first runs ensureInitialized, so the first call on ROM 13 or
     * later reads the platform and registers the listeners.
     */
    public static int getSystemColorMode() {
        ensureInitialized();
        return systemColorMode;
    }

    public static int getPrimaryColor() {
        ensureInitialized();
        return primaryColor;
    }

    public static int getSecondaryColor() {
        ensureInitialized();
        return secondaryColor;
    }

    public static int[] getSystemColorList() {
        ensureInitialized();
        return systemColorList;
    }

    public static boolean isSystemColorSupported() {
        // Values below 1, including -1 when nothing was read, mean system colour is not supported.
        return getSystemColorMode() >= 1;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Below ROM 13 it returns at once and leaves every field as it was. On ROM 14 and later only
     * the wheel list is read, so primaryColor and secondaryColor keep their old values. A
     * Throwable is logged, and fields read before it keep their new values.
     */
    public static void resetThemeIconResource() {
        float version = RomVersionUtils.getRomVersion();
        if (version < 13.0f) return;
        try {
            LogUtils.logDebug("VThemeIconUtilsIN", "resetThemeIconResource start");
            ThemeIconManager manager = ThemeIconManager.getInstance();
            systemColorMode = manager.getSystemColorMode();
            LogUtils.logDebug("VThemeIconUtilsIN", "sSystemColorMode = " + systemColorMode);
            if (version >= 14.0f) {
                systemColorList = manager.getSystemColorWheelIntArray();
                LogUtils.logDebug("VThemeIconUtilsIN", "sSystemColorList = " + Arrays.toString(systemColorList));
            } else {
                primaryColor = manager.getSystemPrimaryColor();
                secondaryColor = manager.getSystemSecondaryColor();
                LogUtils.logDebug("VThemeIconUtilsIN", "sPrimaryColor = " + primaryColor + ", sSecondaryColor = " + secondaryColor);
            }
            filletLevel = manager.getSystemFilletLevel();
            fillet = manager.getSystemFillet();
            LogUtils.logDebug("VThemeIconUtilsIN", "sSystemFilletLevel = " + filletLevel + ", sSystemFillet = " + fillet);
            LogUtils.logDebug("VThemeIconUtilsIN", "resetThemeIconResource end");
        } catch (Throwable e) {
            LogUtils.logError("VThemeIconUtilsIN", e.toString());
        }
    }

    /**
     * The flag is set only after all registrations succeed. A throw before that leaves it false,
     * so the next getter runs the whole sequence again, including the registrations.
     */
    private static void ensureInitialized() {
        float version = RomVersionUtils.getRomVersion();
        if (!initialized && !(version < 13.0f)) {
            try {
                LogUtils.logDebug("VThemeIconUtilsIN", "init start vcore_5.0.0.6");
                resetThemeIconResource();
                ThemeIconManager manager = ThemeIconManager.getInstance();
                // ROM 14+ reports a colour wheel, older ROMs a primary/secondary colour pair
                if (version >= 14.0f) {
                    wheelListener = (SystemColorWheelListener) (mode, colorList) -> {
                        LogUtils.logDebug("VThemeIconUtilsIN", "onSystemColorChanged mode = " + mode + ", colorList = " + Arrays.toString(colorList));
                        ThemeIconUtils.systemColorMode = mode;
                        systemColorList = colorList;
                        if (ThemeIconUtils.wheelListenerCallback != null) {
                            ((SystemColorWheelListener) ThemeIconUtils.wheelListenerCallback).onSystemColorWheelChanged(mode, colorList);
                        }
                    };
                    manager.registerSystemColorWheelChangeListener((SystemColorWheelListener) wheelListener);
                } else {
                    colorListener = (SystemColorListener) (mode, primary, secondary) -> {
                        LogUtils.logDebug("VThemeIconUtilsIN", "onSystemColorChanged mode = " + mode + ", primaryColor = " + primary + ", secondaryColor = " + secondary);
                        ThemeIconUtils.systemColorMode = mode;
                        primaryColor = primary;
                        secondaryColor = secondary;
                        if (ThemeIconUtils.colorCallback != null) {
                            ((SystemColorListener) ThemeIconUtils.colorCallback).onSystemColorChanged(mode, primary, secondary);
                        }
                    };
                    manager.registerSystemColorChangeListener((SystemColorListener) colorListener);
                }
                // The lambda parameter fillet hides the static field of the same name, so the
                // field is written through the class name.
                filletListener = (SystemFilletListener) (level, fillet) -> {
                    LogUtils.logDebug("VThemeIconUtilsIN", "onSystemFilletChanged level = " + level + ", fillet = " + fillet);
                    ThemeIconUtils.filletLevel = level;
                    ThemeIconUtils.fillet = fillet;
                    if (ThemeIconUtils.filletCallback != null) {
                        ((SystemFilletListener) ThemeIconUtils.filletCallback).onSystemFilletChanged(level, fillet);
                    }
                };
                manager.registerSystemFilletChangeListener((SystemFilletListener) filletListener);
                initialized = true;
                LogUtils.logDebug("VThemeIconUtilsIN", "init end");
            } catch (Throwable e) {
                LogUtils.logError("VThemeIconUtilsIN", e.toString());
            }
        }
    }

    /**
     * Every method has an empty default, so implementers override only the branches they handle.
     */
    public interface SystemColorCallback {
        default void setSystemColorRom13AndLess(float version) {
        }

        default void setSystemColorNightModeRom14(int[] colorList) {
        }

        default void setSystemColorByDayModeRom14(int[] colorList) {
        }

        default void onFallback() {
        }
    }

    /**
     * Passes nightMode 0, which reaches the last branch and follows the device's current night
     * mode.
     */
    public static void applySystemColor(Context context, boolean isSysColor, SystemColorCallback callback) {
        applySystemColor(context, isSysColor, callback, 0);
    }

    /**
     * The checks run in order: a null callback returns quietly, a null context, isSysColor false
     * or unsupported mode calls onFallback, and a version below 14 or an invalid list calls
     * setSystemColorRom13AndLess. Any Throwable, including one thrown by the callback, ends the
     * call with no further branch.
     */
    public static void applySystemColor(Context context, boolean isSysColor, SystemColorCallback callback, int nightMode) {
        ensureInitialized();
        if (callback == null) return;
        try {
            if (context == null || !isSysColor) {
                callback.onFallback();
                return;
            }
            if (!isSystemColorSupported()) {
                callback.onFallback();
                return;
            }
            // Uses the merged version from the context, not the getRomVersion value that
            // ensureInitialized checks.
            float version = RomVersionUtils.getMergedRomVersion(context);
            if (version < 14.0f) {
                callback.setSystemColorRom13AndLess(version);
                return;
            }
            int[] colorList = getSystemColorList();
            if (!isValidColorList(colorList)) {
                callback.setSystemColorRom13AndLess(version);
                return;
            }
            if (nightMode == -1) {
                if (!isNightMode(context)) {
                    callback.setSystemColorNightModeRom14(colorList);
                } else {
                    callback.setSystemColorByDayModeRom14(colorList);
                }
            } else if (nightMode == 1) {
                callback.setSystemColorNightModeRom14(colorList);
            } else if (nightMode == 2) {
                callback.setSystemColorByDayModeRom14(colorList);
            } else {
                if (isNightMode(context)) {
                    callback.setSystemColorNightModeRom14(colorList);
                } else {
                    callback.setSystemColorByDayModeRom14(colorList);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Only null and length are checked, not the values: a 14-entry list is rejected and any list
     * of 15 or more entries is accepted.
     */
    public static boolean isValidColorList(int[] colorList) {
        if (colorList == null || colorList.length < 15) return false;
        return true;
    }

    public static boolean isNightMode(Context context) {
        return NightModeUtils.isNightMode(context);
    }

    /**
     * For example, with baseColor still equal to defaultColor on merged ROM 15 in night mode with
     * adapting on, it starts from nightColor and returns it lightened. Below 15 it starts from
     * fallbackColor and returns it darkened.
     */
    public static int getThemeColor(Context context) {
        int color = baseColor;
        if (color == defaultColor) {
            if (RomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
                color = nightColor;
            } else {
                color = fallbackColor;
            }
        }
        if (nightAdaptEnabled && isNightMode(context)) {
            if (RomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
                color = lightenColor(color);
            } else {
                color = darkenColor(color);
            }
        }
        return color;
    }

    @Deprecated
    public static int getColor(String token, int defaultColor) {
        // The parameter defaultColor hides the static field, so both misses and unboxing failures
        // return the caller's value.
        if (colorMap != null && colorMap.containsKey(token)) {
            try {
                return colorMap.get(token);
            } catch (Exception e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    /**
     * Unlike getThemeColor, night mode here always darkens, whatever the ROM version.
     */
    public static int getColor(Context context, String token, int defaultColor) {
        if (colorMap != null && colorMap.containsKey(token)) {
            try {
                // Unboxes the stored Integer; the catch returns the caller's default if that
                // fails.
                int color = colorMap.get(token);
                if (nightAdaptEnabled && isNightMode(context)) {
                    color = darkenColor(color);
                }
                return color;
            } catch (Exception e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    /**
     * Each RGB channel is scaled to 90% and cut toward zero while alpha is kept: red 255 gives
     * 229.5, stored as 229, and 200 gives 180.
     */
    public static int darkenColor(int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.9f),
                (int) (Color.green(color) * 0.9f),
                (int) (Color.blue(color) * 0.9f));
    }

    /**
     * Mixes 90% of each channel with 10% of white and rounds: 0 gives 25.5, rounded to 26, while
     * 255 stays 255, and alpha is unchanged.
     */
    public static int lightenColor(int color) {
        float r = Color.red(color) * 0.9f + Color.red(Color.WHITE) * 0.1f;
        float g = Color.green(color) * 0.9f + Color.green(Color.WHITE) * 0.1f;
        float b = Color.blue(color) * 0.9f + Color.blue(Color.WHITE) * 0.1f;
        return Color.argb(Color.alpha(color), Math.round(r), Math.round(g), Math.round(b));
    }
}
