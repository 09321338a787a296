package com.vivo.upgradelibrary.upmode.appdialog;

/**
 * Stand-in for the query answer of vivo's upgrade library (not available): whether a newer version
 * is there, its version code, package size and upgrade level (UpgrageModleHelper.LEVEL_*).
 */
public class AppUpdateInfo {
    public boolean needUpdate;
    public long vercode;
    public long size;
    public int level;

    @Override
    public String toString() {
        return "AppUpdateInfo{needUpdate=" + needUpdate + ", vercode=" + vercode + ", size=" + size + ", level=" + level + "}";
    }
}
