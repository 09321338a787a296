package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for the version provider of vivo's upgrade library (not available): the installed
 * version code of the app the bridge is attached to, 0 before it is attached.
 */
public final class AppVersionProvider {
    private static final AppVersionProvider INSTANCE = new AppVersionProvider();

    public static AppVersionProvider getInstance() {
        return INSTANCE;
    }

    public long getVersionCode() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
