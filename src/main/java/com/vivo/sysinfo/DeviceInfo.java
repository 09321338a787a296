/*
 * Reads device identity values (app version code, model, marketing name, product version and
 * region) and memoizes each in a static field so later calls skip the lookup. Most values come
 * from system properties through SystemPropertyProxy, each with an ordered chain of fallbacks. An
 * empty result counts as a cache miss, so such lookups repeat on every call.
 */
package com.vivo.sysinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {
    private static int versionCodeCache = -1;
    private static String modelCache;
    private static String displayNameCache;
    private static String productVersionCache;
    private static int cachedFlag = -1;
    private static String cachedValue;
    private static String regionCache;

    public static int getVersionCode(Context ctx) {
        // -1 marks the version as not loaded; a null context or a failed lookup returns -1, and
        // the next call with a context tries again.
        if (versionCodeCache != -1 || ctx == null) {
            return versionCodeCache;
        }
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 1);
                if (info != null) {
                    versionCodeCache = info.versionCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCodeCache;
    }

    public static String getModel() {
        if (!TextUtils.isEmpty(modelCache)) {
            return modelCache;
        }
        modelCache = SystemPropertyProxy.getSystemProperty("ro.vivo.product.net.model", "");
        if (TextUtils.isEmpty(modelCache)) {
            modelCache = SystemPropertyProxy.getSystemProperty("ro.product.model", "");
        }
        if (TextUtils.isEmpty(modelCache)) {
            modelCache = Build.MODEL;
        }
        // The final "unknown" fallback keeps the cache non-empty, so the property chain runs only
        // once.
        if (TextUtils.isEmpty(modelCache)) {
            modelCache = "unknown";
        }
        return modelCache;
    }

    public static String getDisplayName() {
        if (!TextUtils.isEmpty(displayNameCache)) {
            return displayNameCache;
        }
        String name = SystemPropertyProxy.getSystemProperty("ro.vivo.internet.name", "unknown");
        // When the internet name is missing or "unknown", the market name is tried instead;
        // whichever one is used gets the fixed brand prefix and a space only if it does not
        // already contain the brand in any letter case.
        if ("unknown".equals(name) || TextUtils.isEmpty(name)) {
            name = SystemPropertyProxy.getSystemProperty("ro.vivo.market.name", "unknown");
            if (!TextUtils.isEmpty(name) && !"unknown".equals(name)) {
                if (!name.toLowerCase().contains("vivo")) {
                    name = "vivo " + name;
                }
            } else {
                // If both properties are missing, the raw Build.MODEL is used without any prefix.
                name = Build.MODEL;
            }
        } else {
            name = !name.toLowerCase().contains("vivo") ? "vivo " + name : name;
        }
        displayNameCache = name;
        return displayNameCache;
    }

    public static String getProductVersion() {
        if (!TextUtils.isEmpty(productVersionCache)) {
            return productVersionCache;
        }
        // An unset property caches "", which the emptiness check treats as a miss, so the property
        // is read again on each call.
        productVersionCache = SystemPropertyProxy.getSystemProperty("ro.vivo.product.version", "");
        return productVersionCache;
    }

    public static String getRegion() {
        if (!TextUtils.isEmpty(regionCache)) {
            return regionCache;
        }
        regionCache = SystemPropertyProxy.getSystemProperty("ro.product.country.region", "");
        if (TextUtils.isEmpty(regionCache)) {
            // The second lookup defaults to "N", so this cache is never empty after the first
            // call.
            regionCache = SystemPropertyProxy.getSystemProperty("ro.product.customize.bbk", "N");
        }
        return regionCache;
    }
}
