package com.vivo.upgradelibrary.common.upgrademode;

import android.util.Log;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Stand-in for the download launcher of vivo's upgrade library (not available). The upgrade server
 * that serves the package is not here, so the download is only written to the log.
 */
public final class UpgradeLauncher {
    private UpgradeLauncher() {
    }

    public static void prepare() {
    }

    public static void launch(AppUpdateInfo info, OnExitApplicationCallback callback,
                              OnUpgradeButtonOnClickListener listener, boolean silent) {
        Log.i("UpgradeLauncher", "no upgrade server to download " + info);
    }
}
