/*
 * Declares a single callback with no arguments that returns nothing to its caller.
 */
package com.vivo.webviewsdk.ui.activity;

public interface Callback {
    void execute();
}
