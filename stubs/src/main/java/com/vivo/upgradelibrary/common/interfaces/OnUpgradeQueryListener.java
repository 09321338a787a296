package com.vivo.upgradelibrary.common.interfaces;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Stand-in for a callback type of vivo's upgrade library (not available).
 */
public interface OnUpgradeQueryListener {
    /** info is null when the check failed. */
    void onUpgradeQueryResult(AppUpdateInfo info);
}
