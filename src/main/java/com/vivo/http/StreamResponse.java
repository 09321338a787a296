/*
 * Pairs an open response stream with response headers; both are null when the request fails.
 */
package com.vivo.http;

import java.io.InputStream;
import java.util.Map;

public class StreamResponse {
    public InputStream stream;// 流
    public Map<String, String> headers;// 请求头响应信息

    public StreamResponse(InputStream stream, Map<String, String> headers) {
        super();
        this.stream = stream;
        this.headers = headers;
    }

}
