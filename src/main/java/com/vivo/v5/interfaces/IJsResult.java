/*
 * Handle for a JavaScript dialog outcome, confirmed or cancelled, with the boolean result readable
 * afterwards.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface IJsResult {

    @InvokeHook(0)
    void confirm();

    @InvokeHook(0)
    void cancel();

    @InvokeHook(0)
    boolean getResult();


    /**
     * Receives a finished IJsResult handle.
     */
    interface ResultReceiver{
        @InvokeHook(0)
        void onJsResultComplete(IJsResult result);
    }

}
