/*
 * Extends IWebViewSdkProperties with getters for the container and content ViewGroups and the two
 * extension objects. It also adds an interceptor pair in which the setter takes the concrete
 * InterceptorAdapter while the getter returns the Interceptor interface.
 */
package com.vivo.v5.compat;

import android.view.ViewGroup;

import com.vivo.v5.compat.property.IWebViewSdkProperties;
import com.vivo.v5.interfaces.extension.IExtensionWebVideoView;
import com.vivo.v5.interfaces.extension.IExtensionWebView;

public interface IWebViewUser extends IWebViewSdkProperties {

    ViewGroup getContainerView();

    ViewGroup getContentView();

    IExtensionWebView getWebViewEx();

    IExtensionWebVideoView getWebVideoViewEx();

    Interceptor getInterceptor();

    void setInterceptor(InterceptorAdapter interceptor);
}
