/*
 * Receives a web page's full-screen custom view when it is shown and hidden.
 */
package com.vivo.webviewsdk.ui.webclient;

import android.view.View;

public interface CustomViewListener {
    void onShowCustomView(View view);
    void onHideCustomView();
}
