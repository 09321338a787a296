package com.vivo.v5.webkit;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.v5.system.SystemWebView;

import java.util.Map;

/**
 * Stand-in for the V5 browser core's web view (the core is a renderer and isn't part of this
 * build): it has no core provider, so WebView falls back to the system WebView.
 */
public class WebViewV5 extends SystemWebView {
    public Object provider;

    public WebViewV5(Context context, AttributeSet attrs, int defStyle, Map<String, Object> javaScriptInterfaces,
                     boolean privateBrowsing, int webViewThreadId) {
        super(context, attrs, defStyle);
    }
}
