/*
 * One callback for a starting download, with every detail passed as arguments and the headers as a
 * string map.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

import java.util.Map;

public interface IDownloadListener {
    @InvokeHook(0)
    void onDownloadStart(String url, String userAgent,
                         String contentDisposition, String mimetype, long contentLength,
                         String source, String of, String cookie, Map<String, String> headers);
}
