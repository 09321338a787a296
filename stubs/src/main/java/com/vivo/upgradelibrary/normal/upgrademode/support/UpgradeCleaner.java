package com.vivo.upgradelibrary.normal.upgrademode.support;

/**
 * Stand-in for the cleaner of a finished upgrade of vivo's upgrade library (not available): no download or dialog is held here, so there is nothing to release.
 */
public final class UpgradeCleaner {
    private static final UpgradeCleaner INSTANCE = new UpgradeCleaner();

    public static UpgradeCleaner getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
