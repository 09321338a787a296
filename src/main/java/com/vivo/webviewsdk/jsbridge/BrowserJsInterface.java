/*
 * Gives page JavaScript one method that opens a URL with an ACTION_VIEW intent restricted to a
 * single fixed browser package, launched through the held activity. Nothing happens when the
 * activity is null or when TextUtils.isEmpty reports the URL as null or empty.
 */
package com.vivo.webviewsdk.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.vivo.webviewsdk.util.Logger;

public class BrowserJsInterface {

    private Activity activity;

    public BrowserJsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void gotoBrowser(String url) {
        Logger.debug("BrowserJsInterface", "gotoBrowser URL = " + url);
        if (activity == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction("android.intent.action.VIEW");
            intent.setPackage("com.vivo.browser");
            activity.startActivity(intent);
        }
    }
}
