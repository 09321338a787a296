/*
 * Response description built with setters and read back with matching getters: MIME type,
 * encoding, status with reason phrase, headers and a body InputStream. Status code has no setter
 * of its own.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

import java.io.InputStream;
import java.util.Map;

public interface IWebResourceResponse {
    @InvokeHook(0)
    void setMimeType(String mimeType);

    @InvokeHook(0)
    String getMimeType();

    @InvokeHook(0)
    void setEncoding(String encoding);

    @InvokeHook(0)
    String getEncoding();

    @InvokeHook(0)
    int getStatusCode();

    /**
     * Status code and reason phrase are set together in one call but read through two separate
     * getters.
     */
    @InvokeHook(0)
    void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase);

    @InvokeHook(0)
    String getReasonPhrase();

    @InvokeHook(0)
    void setResponseHeaders(Map<String, String> headers);

    @InvokeHook(0)
    Map<String, String> getResponseHeaders();

    @InvokeHook(0)
    void setData(InputStream data);

    @InvokeHook(0)
    InputStream getData();
}
