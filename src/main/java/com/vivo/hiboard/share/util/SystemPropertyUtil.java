/*
 * Decides whether a theme should be applied from a ROM version system property and a system
 * setting, reading properties through reflection on android.os.SystemProperties and caching them.
 */
package com.vivo.hiboard.share.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

class SystemPropertyUtil {
    /**
     * Keeps successful lookups for the life of the process, keyed by property name; failed lookups
     * are not stored.
     */
    private static HashMap<String, String> cache = new HashMap<String, String>();

    /**
     * True only when the parsed version is at least 50 and the theme_style setting is not "whole";
     * a version of 5.0 gives 50 and passes.
     */
    public static boolean shouldApplyTheme(Context context) {
        return getRomVersion() >= 50 && !isWholeThemeStyle(context);
    }

    private static boolean isWholeThemeStyle(Context context) {
        String currentTheme = Settings.System.getString(context.getContentResolver(), "theme_style");
        return TextUtils.equals(currentTheme, "whole");
    }

    /**
     * On any reflection failure the default value is returned and the key is left uncached, so a
     * later call tries again.
     */
    private static String getSystemProperty(String key, String defVal) {
        String result = defVal;
        if (cache != null && cache.containsKey(key)) {
            return cache.get(key);
        }

        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            result = (String) getMethod.invoke(null, key, defVal);

            if (cache != null) {
                cache.put(key, result);
            }
        } catch (Exception e) {
            LogUtil.e("SystemPropertyUtil", "getSystemProperties exception, e = " + e);
        }

        return result;
    }

    /**
     * A missing or empty property gives 0, and so does a value that fails to parse, since the
     * exception is caught. For example, "rom_4.5" keeps "4.5" and gives 45.
     */
    public static int getRomVersion() {
        String romVersion = getSystemProperty("ro.vivo.rom.version", "");

        if (TextUtils.isEmpty(romVersion)) {
            LogUtil.d("SystemPropertyUtil", "romVersion is null");
            return 0;
        }

        int romVersionInt = 0;
        try {
            // Skip the 4-character prefix and scale the numeric part by ten
            String versionNumber = romVersion.substring(4, romVersion.getBytes().length);
            romVersionInt = (int) (Float.parseFloat(versionNumber) * 10);

            LogUtil.d("SystemPropertyUtil", "sRomVersion: " + romVersion + ", romVersion: " + versionNumber + ", romVersionInt: " + romVersionInt);
        } catch (Exception e) {
            LogUtil.e("SystemPropertyUtil", "get rom version int fail", e);
        }


        return romVersionInt;
    }
}
