/*
 * Static helpers for JSON conversion, package version lookups, manufacturer and device-type
 * checks, and reflective calls into ROM classes that may not exist. Version lookups go through
 * AppContext, so AppContext.init must have run first. Reflection failures are caught, logged and
 * turned into defaults such as -1, false, null or phone. getDeviceType caches its first result in
 * a static field, which isTabletOrFoldable reuses.
 */
package com.evmerel.account.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.util.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class AccountUtils {
    private static boolean passportProviderFound;
    private static String deviceType;


    /**
     * Recursively converts a Map into a JSONObject and an ArrayList into a JSONArray, writing
     * through JSONStringer and parsing the text back. Any other value, including other List types,
     * is returned unchanged. Example: a map from stat to "1" becomes {"stat":"1"}. Map keys must
     * be Strings; otherwise the cast fails and, like any other exception, makes the whole call
     * return null.
     */
    public static Object toJson(Object mapOrList) {
        try {
            if (mapOrList instanceof Map) {
                Map map = (Map) mapOrList;
                Iterator it = map.entrySet().iterator();
                JSONStringer stringer = new JSONStringer().object();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    stringer.key(((String) entry.getKey()))
                            .value(toJson(entry.getValue()));
                }
                return new JSONObject(new JSONTokener(stringer.endObject().toString()));
            } else if (mapOrList instanceof ArrayList) {
                ArrayList list = (ArrayList) mapOrList;
                JSONStringer stringer = new JSONStringer().array();
                for (int i = 0; i < list.size(); i++) {
                    stringer.value(toJson(list.get(i)));
                }
                return new JSONArray(new JSONTokener(stringer.endArray().toString()));
            }
        } catch (Exception e) {
            LogUtils.error("Utils", "", e);
            return null;
        }
        return mapOrList;
    }


    /**
     * Returns the versionCode of the com.evmerel.account package, or -1 when it is not installed
     * or the lookup throws. Both version checks below compare against this value, so a missing
     * package fails them.
     */
    public static int getAccountApkVersion() {
        try {
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo("com.evmerel.account", 0);
            int versionCode = info.versionCode;
            LogUtils.debug("Utils", "getAccountAPKVersion APK Version=" + versionCode);
            return versionCode;
        } catch (Exception e) {
            LogUtils.error("Utils", "have no account apk");
        }

        return -1;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            LogUtils.error("Utils", "", e);
        }
        return versionName;
    }

    public static boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    public static boolean isAccountVersionAtLeast24() {
        return getAccountApkVersion() >= 24;
    }

    public static boolean isAccountVersionAtLeast5300() {
        return getAccountApkVersion() >= 5300;
    }

    /**
     * Requires both a matching manufacturer and an installed account package; unlike
     * IdentifierGenerator.isVivoDevice, the manufacturer alone is not enough.
     */
    public static boolean isVivoDevice() {
        return ("vivo".equalsIgnoreCase(Build.MANUFACTURER)
                || "bbk".equalsIgnoreCase(Build.MANUFACTURER))
                && getAccountApkVersion() >= 0;
    }

    /**
     * Class.forName either returns a class or throws, so the result is true exactly when the class
     * loads. The outcome is stored in passportProviderFound but recomputed on every call.
     */
    public static boolean hasPassportProvider() {
        try {
            Class<?> clazz = Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider");
            passportProviderFound = clazz != null;
        } catch (Exception e) {
            e.printStackTrace();
            passportProviderFound = false;
        }
        return passportProviderFound;
    }

    /**
     * 通过反射从ROM读取设备类型并缓存，读取失败或为空时视为手机
     */
    public static String getDeviceType() {
        // Every branch below stores a non-empty value, so after the first call this check always
        // returns early.
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method method = clazz.getDeclaredMethod("getDeviceType");
            method.setAccessible(true);
            String type = (String) method.invoke(null);
            if (!TextUtils.isEmpty(type)) {
                deviceType = type;
            } else {
                deviceType = "phone";
            }
        } catch (Exception e) {
            LogUtils.debug("Utils", "getDeviceType is not rom ");
            deviceType = "phone";
        }
        return deviceType;
    }

    /**
     * Compares exact lowercase strings, so a value such as Tablet, or the phone fallback, gives
     * false.
     */
    public static boolean isTabletOrFoldable() {
        String deviceType = getDeviceType();
        return "tablet".equals(deviceType)
                || "foldable".equals(deviceType);
    }

    /**
     * Gets the splitter instance through getOrCreateSplitter and calls its cancelBreak with the
     * intent. If the splitter is null, invoke throws NullPointerException, which the catch logs
     * like any other reflection failure.
     */
    public static void cancelBreak(Activity activity, Intent intent) {
        try {
            Class<?> clazz = Class.forName("android.app.VivoActivitySplitterImpl");
            Method method = clazz.getMethod("cancelBreak", Intent.class);
            Object object = getOrCreateSplitter(clazz, activity);
            method.invoke(object, intent);
        } catch (Exception e) {
            LogUtils.error("Utils", "cancelBreak error", e);
        }
    }

    /**
     * Calls the static getOrCreateInstance(activity, true) reflectively and returns its result, or
     * returns null after logging when the method is missing or throws.
     */
    private static Object getOrCreateSplitter(Class<?> clazz, Activity activity) {
        try {
            Method method = clazz.getMethod("getOrCreateInstance", Activity.class, boolean.class);
            Object perf = method.invoke(null, activity, true);
            LogUtils.debug("Utils", "getOrCreateInstance(), mPerf:" + perf);
            return perf;
        } catch (Exception e) {
            LogUtils.error("Utils", "addVivoFlags error", e);
            return null;
        }
    }

}
