/*
 * Holds a whole response body as bytes plus its response headers; both are null on failure.
 */
package com.vivo.http;

import java.util.Map;

public class ByteResponse {

    public byte[] data;// 数据
    public Map<String, String> headers;// 请求头响应信息

    public ByteResponse(byte[] data, Map<String, String> headers) {
        super();
        this.data = data;
        this.headers = headers;
    }

}
