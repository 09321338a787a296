/*
 * Bridges a ResourceLoader to a WebResourceResponse built from the same MIME type, encoding and
 * stream. The status and headers passed to onError and onHeaders are set on that response.
 */
package com.vivo.newsreader.article.preload;

import com.vivo.e.lifecycle.ResourceLoader;
import com.vivo.v5.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResponseAdapter extends ResourceLoader {
    private final WebResourceResponse response;

    public WebResponseAdapter(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
        this.response = new WebResourceResponse(mimeType, encoding, data);
    }

    @Override
    public void onError(int statusCode, String reasonPhrase) {
        response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
    }

    @Override
    public void onHeaders(Map<String, String> headers) {
        response.setResponseHeaders(headers);
    }

    @Override
    public <T> T load() {
        // Returns the same response instance on each call, cast unchecked to the caller's type.
        return (T) response;
    }
}
