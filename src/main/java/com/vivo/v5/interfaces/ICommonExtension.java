/*
 * Reports the core version as a numeric long code and as a string, plus a host app ID read via a
 * Context.
 */
package com.vivo.v5.interfaces;

import android.content.Context;

import com.vivo.v5.common.service.InvokeHook;

public interface ICommonExtension {

    @InvokeHook(0)
    public long getCoreVerCode();

    @InvokeHook(0)
    public String getCoreVerNumber();

    @InvokeHook(0)
    public int getHostAppID(Context context);

}
