package com.vivo.upgradelibrary.normal.upgrademode.support.factory;

/**
 * Stand-in for a module type of vivo's upgrade library (not available): the helper hands it to the bridge, which has no use for it.
 */
public class UpgradeModeFactory {
    private static final UpgradeModeFactory INSTANCE = new UpgradeModeFactory();

    public static UpgradeModeFactory getInstance() {
        return INSTANCE;
    }
}
