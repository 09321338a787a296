/*
 * Finds the package that launched a given activity by calling activity-manager methods through
 * reflection. The static initializer resolves the activity-manager object once per process, using
 * ActivityManagerNative.getDefault up to API 25 and ActivityManager.getService after that. It then
 * looks up the methods that getCallingPackage needs. getCallingPackage reads the activity's token,
 * asks the manager for the launching UID and maps that UID to a name through PackageManager.
 * isAppInstalled does not use the reflection state.
 */
package com.vivo.newsreader.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.vivo.newsreader.log.NewsLog;

import java.lang.reflect.Method;

public class AppUtils {

    private static Object serviceObject;

    private static Method getLaunchedFromPackageMethod;

    private static Method getActivityTokenMethod;

    private static Method getLaunchedFromUidMethod;

    static {
        // Any failure here is only logged and leaves the fields after it null.
        // getLaunchedFromPackage is looked up first, so an error there also leaves the token and
        // UID methods unset.
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Class<?> amnClass = Class.forName("android.app.ActivityManagerNative");
                Method getDefaultMethod = amnClass.getMethod("getDefault");
                serviceObject = getDefaultMethod.invoke(null);
            } else {
                Method getServiceMethod = ActivityManager.class.getMethod("getService");
                serviceObject = getServiceMethod.invoke(null);
            }

            getLaunchedFromPackageMethod = serviceObject.getClass()
                    .getMethod("getLaunchedFromPackage", IBinder.class);

            getActivityTokenMethod = Activity.class.getMethod("getActivityToken");
            getLaunchedFromUidMethod = serviceObject.getClass()
                    .getMethod("getLaunchedFromUid", IBinder.class);
        } catch (Exception e) {
            NewsLog.error("AppUtils", "Fail to get IActivityManager", e);
        }
    }

    public static String getCallingPackage(Activity activity) {
        String callingPackage = null;
        // Returns null without any reflective call unless the manager, the token method and the
        // UID method were all resolved. Reflective errors are logged and also give null.
        if (serviceObject != null && getLaunchedFromUidMethod != null
                && getActivityTokenMethod != null) {
            try {
                IBinder activityToken = (IBinder) getActivityTokenMethod.invoke(activity);
                int uid = (int) getLaunchedFromUidMethod.invoke(serviceObject, activityToken);
                callingPackage = getPackageNameForUid(activity, uid);
                if (callingPackage != null && callingPackage.contains(":")) {
                    // Strip the ":xxx" suffix from the package name
                    callingPackage = callingPackage.substring(0, callingPackage.indexOf(":"));
                }
            } catch (Exception e) {
                NewsLog.error("AppUtils", "Fail to getCallingPackage2", e);
            }
        }

        return callingPackage;
    }

    private static String getPackageNameForUid(Activity activity, int uid) {
        return activity.getPackageManager().getNameForUid(uid);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details. Only whether NameNotFoundException is
            // thrown matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
