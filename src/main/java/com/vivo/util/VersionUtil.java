/*
 * Reads the app's own package data through PackageManager and normalises package names.
 * getVersionCode caches its String result in a static field on the first call with a non-null
 * context, so later calls skip PackageManager. A failed lookup caches "-1" as well. The name
 * helpers fall back to, or compare against, the context's own package name.
 */
package com.vivo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.monitor.log.Logger;

public class VersionUtil {
    /**
     * Null until the first getVersionCode call with a context, then fixed for the life of the
     * process.
     */
    private static String cachedVersionCode;

    public static String getVersionCode(Context context) {
        int versionCode;
        if (context == null) {
            // A null context returns "-1" without caching, so a later call can still fill the
            // cache.
            return "-1";
        } else {
            if (cachedVersionCode == null) {
                PackageInfo pi = getPackageInfo(context);
                if (pi != null) {
                    versionCode = pi.versionCode;
                } else {
                    versionCode = -1;
                }
                cachedVersionCode = String.valueOf(versionCode);
            }
            return cachedVersionCode;
        }
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA fills ApplicationInfo.metaData. The method returns null if there is no
            // PackageManager or the package is not found.
            return pm != null ? pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA) : null;
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.isDebug) {
                Logger.info("VersionUtil", "getApplicationInfo", e);
            }
            return null;
        }
    }

    /**
     *
     * @param context context
     * @return PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm != null ? pm.getPackageInfo(context.getPackageName(), 0) : null;
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.isDebug) {
                Logger.info("VersionUtil", "getPackageInfo", e);
            }
            return null;
        }
    }

    public static String resolvePackageName(Context context, String packageName) {
        // Empty or null names resolve to the calling app's own package.
        return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
    }

    public static String toDashedName(Context context, String packageName) {
        // The app's own package name or an empty name becomes "", and dots turn into dashes:
        // "com.a.b" gives "com-a-b".
        packageName = !TextUtils.isEmpty(packageName) && !packageName.equals(context.getPackageName())
                ? packageName : "";
        return packageName.replaceAll("\\.", "-");
    }
}
