package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Stand-in for the controller of the upgrade dialog of vivo's upgrade library (not available). The
 * dialog is not here, so it never shows and there is nothing to hide, remove or destroy.
 */
public class DialogController {
    public void setQueryStopped(boolean stopped) {
    }

    public void hide() {
    }

    public void show() {
    }

    public void remove() {
    }

    public boolean isShowing() {
        return false;
    }

    public void destroy() {
    }
}
