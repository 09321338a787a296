/*
 * Decision handle for an SSL error: proceed or cancel, both void.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface ISslErrorHandler {

    @InvokeHook(0)
    void cancel();

    @InvokeHook(0)
    void proceed();

}
