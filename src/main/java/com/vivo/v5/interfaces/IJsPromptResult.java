/*
 * Result handle for a JavaScript prompt: confirm with a string, then read it back.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface IJsPromptResult {

    @InvokeHook(0)
    void confirm(String result);

    @InvokeHook(0)
    String getStringResult();

}
