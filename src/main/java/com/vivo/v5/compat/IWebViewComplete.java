/*
 * Extends IWebView with a transport IWebView, an IWebViewProxy setter, an IViewSupperCaller getter
 * and per-direction self scroll checks.
 */
package com.vivo.v5.compat;

import com.vivo.v5.interfaces.IWebView;

public interface IWebViewComplete extends IWebView {
    IWebView getTransportWebView();

    void setWebViewProxy(IWebViewProxy proxy);

    IViewSupperCaller getViewSuperCaller();

    boolean canScrollHorizontallySelf(int direction);

    boolean canScrollVerticallySelf(int direction);
}
