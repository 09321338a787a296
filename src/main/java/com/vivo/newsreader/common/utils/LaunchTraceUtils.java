/*
 * Works out which package launched an activity by trying two reflective activity-manager queries
 * in turn. The static initializer resolves the activity-manager object once per process by API
 * level and looks up the token, launching-UID and launching-package methods. Any failure there is
 * logged and leaves the remaining references null. getCallingPackage first maps the launching UID
 * to a package. When that gives null or an empty string, it asks the manager for the launching
 * package name directly.
 */
package com.vivo.newsreader.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.newsreader.log.NewsLog;

import java.lang.reflect.Method;

public class LaunchTraceUtils {

    private static Object serviceObject;

    private static Method getLaunchedFromPackageMethod;

    private static Method getActivityTokenMethod;

    private static Method getLaunchedFromUidMethod;

    static {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Class<?> amnClass = Class.forName("android.app.ActivityManagerNative");
                Method getDefaultMethod = amnClass.getMethod("getDefault");
                serviceObject = getDefaultMethod.invoke(null);
            } else {
                Method getServiceMethod = ActivityManager.class.getMethod("getService");
                serviceObject = getServiceMethod.invoke(null);
            }

            getLaunchedFromPackageMethod = serviceObject.getClass().getMethod("getLaunchedFromPackage", IBinder.class);

            getActivityTokenMethod = Activity.class.getMethod("getActivityToken");
            getLaunchedFromUidMethod = serviceObject.getClass().getMethod("getLaunchedFromUid", IBinder.class);
        } catch (Exception e) {
            NewsLog.error("LaunchTraceUtils", "Fail to get IActivityManager", e);
        }
    }

    public static String getCallingPackage(Activity activity) {
        String callingPackage = getCallingPackageFromUid(activity);
        if (TextUtils.isEmpty(callingPackage)) {
            callingPackage = getLaunchedFromPackage(activity);
        }
        return callingPackage;
    }

    private static String getLaunchedFromPackage(Activity activity) {
        String callingPackage = null;
        // This helper checks only the references it needs, so it can still run when the UID method
        // was not resolved.
        if (serviceObject != null && getLaunchedFromPackageMethod != null && getActivityTokenMethod != null) {
            try {
                IBinder activityToken = (IBinder) getActivityTokenMethod.invoke(activity);

                callingPackage = (String) getLaunchedFromPackageMethod.invoke(serviceObject, activityToken);
            } catch (Exception e) {
                NewsLog.error("LaunchTraceUtils", "Fail to getCallingPackage", e);
            }
        }

        return callingPackage;
    }

    private static String getCallingPackageFromUid(Activity activity) {
        String callingPackage = null;
        if (serviceObject != null && getLaunchedFromUidMethod != null && getActivityTokenMethod != null) {
            try {
                IBinder activityToken = (IBinder) getActivityTokenMethod.invoke(activity);
                int uid = (int) getLaunchedFromUidMethod.invoke(serviceObject, activityToken);
                // A UID of 9999 or less returns null, which sends getCallingPackage on to the
                // package-name query. For example, UID 1000 falls back, while UID 10050 is looked
                // up here.
                if (uid < 10000) { //系统应用的UID
                    return callingPackage;
                }
                callingPackage = getPackageNameForUid(uid);
            } catch (Exception e) {
                NewsLog.error("LaunchTraceUtils", "Fail to getCallingPackage2", e);
            }
        }

        return callingPackage;
    }

    /**
     * One UID can map to several packages, and only the first entry is used. A null or empty array
     * gives null. AppContextHolder.appContext must already be set, or the exception is logged and
     * null returned.
     */
    private static String getPackageNameForUid(int uid) {
        String pkgName = null;
        try {
            String[] pkgs = AppContextHolder.appContext.getPackageManager().getPackagesForUid(uid);
            if (pkgs != null && pkgs.length > 0) {
                pkgName = pkgs[0];
            }
        } catch (Exception e) {
            NewsLog.error("LaunchTraceUtils", "Fail to getCallingPackage2", e);
            return null;
        }

        return pkgName;
    }

}
