/*
 * Receives page titles from the V5 WebView's chrome client.
 */
package com.vivo.webviewsdk.ui.webclient;

import com.vivo.v5.webkit.WebView;

public interface V5TitleListener {
    void onTitleReceived(WebView view, String title);
}
