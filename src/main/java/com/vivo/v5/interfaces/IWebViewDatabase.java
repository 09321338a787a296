package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

/**
 * Saved passwords, HTTP auth credentials and form data of the web views.
 */
public interface IWebViewDatabase {

    @InvokeHook(0)
    boolean hasUsernamePassword();

    @InvokeHook(0)
    void clearUsernamePassword();

    @InvokeHook(0)
    boolean hasHttpAuthUsernamePassword();

    @InvokeHook(0)
    void clearHttpAuthUsernamePassword();

    @InvokeHook(0)
    boolean hasFormData();

    @InvokeHook(0)
    void clearFormData();
}
