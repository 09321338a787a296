/*
 * Chrome client for the V5 WebView. It refuses every geolocation request and logs console
 * messages. Page title, load progress and full-screen custom view events go to optional listeners,
 * and each forward is skipped while its listener is null.
 */
package com.vivo.webviewsdk.ui.webclient;

import android.view.View;

import com.vivo.v5.webkit.ConsoleMessage;
import com.vivo.v5.webkit.GeolocationPermissions;
import com.vivo.v5.webkit.WebChromeClient;
import com.vivo.v5.webkit.WebView;
import com.vivo.webviewsdk.util.Logger;

public class V5WebChromeClient extends WebChromeClient {

    private ProgressListener progressListener;

    private V5TitleListener titleListener;

    private CustomViewListener customViewListener;

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Refuses this origin, and retain false keeps the refusal from being remembered, so the
        // page may prompt again later.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        Logger.debug("BaseWebChromeClient", "onGeolocationPermissionsShowPrompt: callback origin = " + origin);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onTitleReceived(view, title);
        }
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener receives the progress value before the default handling runs.
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.debug("BaseWebChromeClient", "consoleMessage " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        Logger.debug("BaseWebChromeClient", "onShowCustomView");
        // The view goes to the listener after the default handling, and only when one is set.
        if (customViewListener != null) {
            customViewListener.onShowCustomView(view);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        Logger.debug("BaseWebChromeClient", "onHideCustomView");
        if (customViewListener != null) {
            customViewListener.onHideCustomView();
        }
    }


    /**
     * Returns this so the setter can be chained on the constructed client.
     */
    public V5WebChromeClient setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }
}
