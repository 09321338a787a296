/*
 * Reads and sets the page theme of the core's settings, both forwarded to the core by name.
 */
package com.vivo.v5.interfaces.extension;

import com.vivo.v5.common.service.InvokeHook;

public interface IWebSettingsExtension {

    /**
     * 1 is the night theme.
     */
    @InvokeHook(0)
    int getPageThemeType();

    @InvokeHook(0)
    void setPageThemeType(int type);
}
