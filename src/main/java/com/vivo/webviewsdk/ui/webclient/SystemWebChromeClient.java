/*
 * Chrome client for the platform WebView. It denies every geolocation request and logs console
 * messages. Title, progress and full-screen custom view events go to optional listeners, and each
 * forward is skipped when its listener is null.
 */
package com.vivo.webviewsdk.ui.webclient;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vivo.webviewsdk.util.Logger;

public class SystemWebChromeClient extends WebChromeClient {
    private ProgressListener progressListener;

    private TitleListener titleListener;

    private CustomViewListener customViewListener;
    
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Denies this origin, and a retain value of false means the choice is not remembered, so
        // the page may prompt again.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        Logger.debug("BaseSystemWebChromeClient", "onGeolocationPermissionsShowPrompt: callback origin = " + origin);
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
        // The listener gets the raw 0 to 100 progress before the default handling runs.
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.debug("BaseSystemWebChromeClient", "consoleMessage " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        Logger.debug("BaseSystemWebChromeClient", "onShowCustomView");
        // The view is passed on after the default handling, and only when a listener is set.
        if (customViewListener != null) {
            customViewListener.onShowCustomView(view);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        Logger.debug("BaseSystemWebChromeClient", "onHideCustomView");
        if (customViewListener != null) {
            customViewListener.onHideCustomView();
        }
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public SystemWebChromeClient setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }
}
