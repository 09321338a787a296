package com.vivo.upgradelibrary.upmode.appdialog;

/**
 * Stand-in for the upgrade dialog activity of vivo's upgrade library (not available): it is not here, so it is never active.
 */
public final class VivoUpgradeActivityDialog {
    private VivoUpgradeActivityDialog() {
    }

    public static boolean isActive() {
        return false;
    }
}
