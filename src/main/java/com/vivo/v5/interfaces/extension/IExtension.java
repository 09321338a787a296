package com.vivo.v5.interfaces.extension;

import com.vivo.v5.common.service.InvokeHook;

/**
 * The core's extensions of a web view; with the system WebView it is a proxy on nothing.
 */
public interface IExtension {

    @InvokeHook(0)
    IExtensionWebView getWebViewEx();

    @InvokeHook(0)
    IExtensionWebVideoView getWebVideoViewEx();
}
