package com.vivo.upgradelibrary.moduleui.common;

/**
 * Stand-in for the dialog recovery of the UI module of vivo's upgrade library (not available): its upgrade dialog is not here, so there is never a dialog to recover.
 */
public final class UiCommon {
    private UiCommon() {
    }

    public static void init() {
    }

    public static boolean tryRecovery() {
        return false;
    }
}
