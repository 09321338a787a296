/*
 * Error code and description; the type and both methods carry InvokeHook(10005) rather than 0.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

@InvokeHook(10005)
public interface IWebResourceError {
    @InvokeHook(10005)
    int getErrorCode();

    @InvokeHook(10005)
    CharSequence getDescription();
}
