/*
 * Holds a response body decoded as text plus response headers; both are null on failure.
 */
package com.vivo.http;

import java.util.Map;

public class StringResponse {

    public String body;// 数据
    public Map<String, String> headers;// 请求头响应信息

    public StringResponse(String body, Map<String, String> headers) {
        super();
        this.body = body;
        this.headers = headers;
    }

}
