/*
 * Read-only view of one console message: its text, source id, line number and a severity from the
 * nested MessageLevel enum.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface IConsoleMessage {

    @InvokeHook(0)
    int lineNumber();

    @InvokeHook(0)
    String message();


    enum MessageLevel {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG
    }

    @InvokeHook(0)
    MessageLevel messageLevel();


    @InvokeHook(0)
    String sourceId();
}
