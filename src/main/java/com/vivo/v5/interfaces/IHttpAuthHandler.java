/*
 * Answers an HTTP auth challenge with a username and password or a cancel, and exposes two boolean
 * flags.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface IHttpAuthHandler {

    @InvokeHook(0)
    void proceed(String username,String password);

    @InvokeHook(0)
    void cancel();

    @InvokeHook(0)
    boolean useHttpAuthUsernamePassword();

    @InvokeHook(0)
    boolean suppressDialog();

}
