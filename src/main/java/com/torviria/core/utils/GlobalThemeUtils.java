/*
 * Decides whether resources should be swapped for global-theme variants, and looks those variants
 * up by name. isAdaptedGlobalTheme reads a boolean application meta-data flag once and caches it.
 * isWholeGlobalTheme further requires a non-overseas build and a system setting equal to "whole".
 * resolveResourceId and resolveColorId look up a named resource through a cache of identifiers and
 * fall back to the caller's default id.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;

public class GlobalThemeUtils {
    /**
     * 全局样式的globalTheme标识获取
     */

    private static boolean adaptedGlobalTheme = false;
    /**
     * The flag is set before the lookup, so an absent or failed lookup is cached as false and
     * never retried.
     */
    private static boolean globalThemeChecked = false;
    public static boolean isAdaptedGlobalTheme(Context context) {
        if(globalThemeChecked) {
            return adaptedGlobalTheme;
        }
        globalThemeChecked = true;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                // The cast makes a non-Boolean meta-data value throw ClassCastException; the catch
                // below handles it and the result stays false.
                Boolean globalThemeFlag = (Boolean) metaData.get("torviria.version.globaltheme");
                if (null != globalThemeFlag) {
                    boolean isGlobalTheme = globalThemeFlag.booleanValue();
                    // Only a true flag changes the cached result.
                    if (isGlobalTheme) {
                        adaptedGlobalTheme = isGlobalTheme;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logExceptionWithTag("VGlobalThemeUtils", "isAdaptedGlobalTheme error = ", e);
        }
        LogUtils.logInfo("init isAdaptedGlobalTheme : " + adaptedGlobalTheme + " , : vcore_5.0.0.6");
        return adaptedGlobalTheme;
    }

    public static boolean isWholeGlobalTheme(Context context) {
        if (ReflectionUtils.isOverseas()) {
            return false;
        }
        if (!isAdaptedGlobalTheme(context)) {
            return false;
        }
        // Any value other than "whole" returns false, including null when the setting is absent.
        String result = Settings.System.getString(context.getContentResolver(), "theme_style");
        if("whole".equals(result)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keys are name, type and package name joined without separators. Only positive ids are
     * stored, so a name that is not found is looked up again on every call.
     */
    private static final HashMap<String, Integer> resourceIdCache = new HashMap<>();

    public static int getResourceId(final Context context, final String name, final String type, final String packageName) {
        // A null context or an empty name returns 0 without any lookup.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        int resId = 0;
        StringBuilder sb = new StringBuilder(name) ;
        sb.append(type);
        sb.append(packageName);
        if(resourceIdCache.containsKey(sb.toString())) {
            resId = resourceIdCache.get(sb.toString());
        } else {
            resId = context.getResources().getIdentifier(name, type, packageName);
            if (resId > 0) {
                resourceIdCache.put(sb.toString(), resId);
            }
        }
        sb.setLength(0);
        return resId;
    }

    /**
     * Returns defResId when wholeGlobalTheme is false or the lookup finds nothing.
     */
    public static int resolveResourceId(final Context context, final int defResId, final boolean wholeGlobalTheme, final String name, final String type, final String packageName) {
        int resId = defResId;
        if (wholeGlobalTheme) {
            resId = getResourceId(context, name, type, packageName);
            if (resId <= 0) {
                resId = defResId;
            }
        }
        return resId;
    }

    public static int resolveColorId(final Context context, final int defResId, final boolean wholeGlobalTheme, final String name) {
        // Colors are looked up by name in a fixed package.
        return resolveResourceId(context, defResId, wholeGlobalTheme, name, "color", "vivo");
    }


}
