package com.vivo.monitor.info;

import android.content.Context;

import com.vivo.util.VersionUtil;

/**
 * The app that a monitor event comes from: its name (the tag, or else the package), version code,
 * this SDK's version and the app's uid.
 */
public class AppInfo {
    private static final String SDK_VERSION = "2.4.0.1";

    private final String appName;
    private final String appVersion;
    private final String uid;

    public AppInfo(Context context, String appId) {
        appName = VersionUtil.resolvePackageName(context, appId);
        appVersion = VersionUtil.getVersionCode(context);
        uid = String.valueOf(context.getApplicationInfo().uid);
    }

    public String getAppName() { return appName; }

    public String getAppVersion() { return appVersion; }

    public String getSdkVersion() { return SDK_VERSION; }

    public String getUid() { return uid; }
}
