package com.vivo.upgradelibrary.common.modulebridge;

/**
 * Stand-in for the default flags of vivo's upgrade library (not available).
 */
public final class BridgeDefaults {
    public static final int DEFAULT = 0;

    private BridgeDefaults() {
    }
}
