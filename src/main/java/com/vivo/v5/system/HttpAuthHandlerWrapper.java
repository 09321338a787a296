/*
 * Adapts android's HttpAuthHandler to the V5 interface, passing proceed, cancel and
 * useHttpAuthUsernamePassword straight through to the wrapped handler.
 */
package com.vivo.v5.system;

import android.webkit.HttpAuthHandler;

import com.vivo.v5.interfaces.IHttpAuthHandler;

/**
 * The system WebView's HTTP auth handler as the V5 interface.
 */
class HttpAuthHandlerWrapper implements IHttpAuthHandler {
    private final HttpAuthHandler handler;

    HttpAuthHandlerWrapper(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void proceed(String username, String password) {
        handler.proceed(username, password);
    }

    @Override
    public void cancel() {
        handler.cancel();
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return handler.useHttpAuthUsernamePassword();
    }

    @Override
    public boolean suppressDialog() {
        // A constant false, whatever the request.
        return false;
    }
}
