/*
 * Stores every part of an intercepted response in mutable fields with unchecked setters; the
 * header map and body stream are kept by reference, not copied, and returned as stored.
 */
package com.vivo.v5.system;

import com.vivo.v5.interfaces.IWebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * A web resource response held in plain fields, for the system WebView.
 */
public class WebResourceResponseWrapper implements IWebResourceResponse {
    private String mimeType;
    private String encoding;
    /**
     * Status and reason default to 200 and "OK" when the three-argument constructor is used.
     */
    private int statusCode = 200;
    private String reasonPhrase = "OK";
    /**
     * Stays null unless given to the six-argument constructor or setResponseHeaders.
     */
    private Map<String, String> responseHeaders;
    private InputStream data;

    public WebResourceResponseWrapper(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public WebResourceResponseWrapper(String mimeType, String encoding, int statusCode, String reasonPhrase,
                                      Map<String, String> responseHeaders, InputStream data) {
        // Sets the shared fields first, then overwrites the 200/OK defaults, so passing a null
        // reasonPhrase yields null, not "OK".
        this(mimeType, encoding, data);
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseHeaders = responseHeaders;
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        // Status and reason are always replaced together; any int is accepted, with no range
        // check.
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public void setResponseHeaders(Map<String, String> headers) {
        this.responseHeaders = headers;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public void setData(InputStream data) {
        this.data = data;
    }

    @Override
    public InputStream getData() {
        return data;
    }
}
