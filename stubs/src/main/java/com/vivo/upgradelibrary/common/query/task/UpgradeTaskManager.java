package com.vivo.upgradelibrary.common.query.task;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.modulebridge.AppVersionProvider;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeLauncher;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Stand-in for the query task of vivo's upgrade library and its upgrade server (not available).
 * An update query downloads a newer version at once. The server's newest version is the installed one, so a query finds no new version, unless a
 * test sets a newer one with setServerVersion. The answer comes on the main thread, as the
 * library's does, and a stopped query gives none.
 */
public final class UpgradeTaskManager {
    private static final UpgradeTaskManager INSTANCE = new UpgradeTaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long serverVersionCode = -1;
    private long serverSize;
    private int serverLevel = UpgrageModleHelper.LEVEL_NONE;

    public static UpgradeTaskManager getInstance() {
        return INSTANCE;
    }

    /** The newest version on the upgrade server; only a test sets one. */
    public void setServerVersion(long versionCode, long size, int level) {
        serverVersionCode = versionCode;
        serverSize = size;
        serverLevel = level;
    }

    public void startQuery(UpgradeConfigure configure, boolean update, final OnUpgradeQueryListener listener,
                           OnExitApplicationCallback callback) {
        final AppUpdateInfo info = new AppUpdateInfo();
        long installed = AppVersionProvider.getInstance().getVersionCode();
        info.needUpdate = serverVersionCode > installed;
        info.vercode = info.needUpdate ? serverVersionCode : installed;
        info.size = info.needUpdate ? serverSize : 0;
        info.level = info.needUpdate ? serverLevel : UpgrageModleHelper.LEVEL_NONE;
        if (update && info.needUpdate) {
            UpgradeLauncher.launch(info, callback, null, false);
        }
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpgradeQueryResult(info);
                }
            });
        }
    }

    public void stopQuery() {
        handler.removeCallbacksAndMessages(null);
    }
}
