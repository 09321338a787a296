/*
 * Reads the app's package name and its version code from the PackageManager.
 */
package com.vivo.webturbo.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode exists only from API 28. A failed lookup of the package yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
