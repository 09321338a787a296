/*
 * Receives page load progress that the web chrome clients forward.
 */
package com.vivo.webviewsdk.ui.webclient;

public interface ProgressListener {
    void onProgressChanged(int newProgress);
}
