package com.vivo.upgradelibrary.common.upgrademode;

/**
 * Stand-in for the upgrade in progress of vivo's upgrade library (not available): none is ever held here, as no upgrade is downloaded.
 */
public final class UpgradeInfo {
    private int upgradeLevel;

    public int getUpgradeLevel() {
        return upgradeLevel;
    }
}
