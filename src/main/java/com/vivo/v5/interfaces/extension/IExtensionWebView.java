/*
 * The core's web view extensions: an extension client and the content's top offset, each forwarded
 * to the core by name.
 */
package com.vivo.v5.interfaces.extension;

import com.vivo.v5.common.service.InvokeHook;
import com.vivo.v5.interfaces.IExtensionClient;

public interface IExtensionWebView {

    @InvokeHook(0)
    void setExtensionClient(IExtensionClient client);

    @InvokeHook(0)
    int getContentTopOffset();
}
