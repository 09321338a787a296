/*
 * Chooses which Context to use for storage under file-based encryption. On API 25 and later, while
 * the user's credential storage is still locked, getStorageContext returns a device-protected
 * storage context. Otherwise, and on every older release, it returns the context it was given. The
 * lock state is read from UserManager on each call.
 */
package com.vivo.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import com.vivo.monitor.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class FbeUtil {
    private static final ConcurrentHashMap<String, Boolean> fbeStateCache = new ConcurrentHashMap<>(12);
    private static final ConcurrentHashMap<String, Boolean> unlockStateCache = new ConcurrentHashMap<>(12);

    public static Context getStorageContext(Context context) {
        if (!isNougatOrLater()) {
            return context;
        } else {
            return getDeviceProtectedContext(context);
        }
    }

    @TargetApi(24)
    private static Context getDeviceProtectedContext(Context context) {
        // API 24 passes isNougatOrLater but fails this stricter check, so it keeps the given
        // context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && isUserStorageLocked(context)) {
            return context.createDeviceProtectedStorageContext();
        } else {
            return context;
        }
    }

    private static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Treats the user storage as locked unless the user is reported as unlocked.
     */
    @TargetApi(24)
    private static boolean isUserStorageLocked(Context context) {
        // A context that is already device-protected is reported as unlocked, so it is returned
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()) {
            boolean unlock = false;
            try {
                // A null UserManager leaves unlock false, which reports the storage as locked.
                UserManager userManager = context.getSystemService(UserManager.class);
                if (userManager != null) {
                    unlock = userManager.isUserUnlocked();
                }
            } catch (Throwable throwable) {
                if (Logger.isDebug) {
                    Logger.info("FBEUtil", "isUnlock Exception:", throwable);
                } else {
                    Logger.error("FBEUtil", "isUnlock Exception:" + throwable.getMessage());
                }
                // A failing query reports unlocked, so the caller falls back to the given context.
                return false;
            }
            return !unlock;
        } else {
            return false;
        }
    }
}
