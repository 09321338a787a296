package com.vivo.upgradelibrary.common.modulebridge;

/**
 * Stand-in for the bridge state of vivo's upgrade library (not available): 0 means initialized, and the state starts unset.
 */
public final class BridgeState {
    private static int state = -1;

    private BridgeState() {
    }

    public static boolean isInited() {
        return state == 0;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
