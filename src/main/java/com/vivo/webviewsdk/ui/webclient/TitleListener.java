/*
 * Declares a callback that takes a WebView and a title string for it.
 */
package com.vivo.webviewsdk.ui.webclient;

import android.webkit.WebView;

public interface TitleListener {
    void onTitleReceived(WebView view, String title);
}
