/*
 * Result of a data request: either bytes or a file path, plus a MIME type and headers. isValid
 * accepts either source, but isDataReady needs the bytes.
 */
package com.vivo.webturbo.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 数据请求结果响应
 */
public class ResponseData {

    private byte[] data = null;
    private String filePath = "";
    private String mimeType = "";
    private Map<String, String> headers;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        // Adds the wildcard CORS header in place when it is absent. Null headers come back null.
        if (headers != null && !headers.containsKey("Access-Control-Allow-Origin")) {
            headers.put("Access-Control-Allow-Origin","*");
        }
        return headers;
    }

    public boolean isValid() {
        // For example, null data with filePath "/x" and type "text/html" is valid but not
        // data-ready.
        return (data != null || !TextUtils.isEmpty(filePath)) && !TextUtils.isEmpty(mimeType);
    }

    public boolean isDataReady(){
        return data != null && !TextUtils.isEmpty(mimeType);
    }

}
