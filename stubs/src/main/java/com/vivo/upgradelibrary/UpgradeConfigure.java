package com.vivo.upgradelibrary;

/**
 * Stand-in for the query settings of vivo's upgrade library (not available). The stand-in query
 * asks the same whatever the flags (UpgrageModleHelper.FLAG_*), so none are kept.
 */
public class UpgradeConfigure {
    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure();
    }
}
