/*
 * Declares one action with no arguments and no result, run through execute.
 */
package com.vivo.webviewsdk.ui.activity;

public interface ActionCallback {
    void execute();
}
