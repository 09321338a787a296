/*
 * Wraps an IHttpAuthHandler, and every call checks it for null first. Over a null handler, proceed
 * and cancel do nothing and useHttpAuthUsernamePassword returns false.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IHttpAuthHandler;

/**
 * Answers an HTTP authentication request through the core's or the system's handler.
 */
public class HttpAuthHandler {
    private final IHttpAuthHandler handler;

    HttpAuthHandler(IHttpAuthHandler handler) {
        this.handler = handler;
    }

    public boolean useHttpAuthUsernamePassword() {
        return handler != null && handler.useHttpAuthUsernamePassword();
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * Username and password are passed on unchanged, with no check of their own.
     */
    public void proceed(String username, String password) {
        if (handler != null) {
            handler.proceed(username, password);
        }
    }
}
