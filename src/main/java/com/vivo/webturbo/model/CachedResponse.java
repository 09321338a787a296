/*
 * A cached response held as a stream or bytes, plus headers and the time it was stored. isFresh
 * treats it as usable within 15 seconds of that time. release closes the stream and resets every
 * field to its empty value.
 */
package com.vivo.webturbo.model;

import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.util.IoUtils;
import com.vivo.webturbo.util.Logger;

import java.io.InputStream;
import java.util.Map;

/**
 * 缓存实体
 */
public class CachedResponse {

    private InputStream stream = null;
    private byte[] data = null;
    private Map<String, String> headers;
    private long timestamp = 0L;

    public InputStream getStream() {
        return stream;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        // The wildcard CORS header is added in place when absent, so the headers map must be
        // mutable. Null headers are returned as they are.
        if (headers != null && !headers.containsKey("Access-Control-Allow-Origin")) {
            headers.put("Access-Control-Allow-Origin","*");
        }
        return headers;
    }

    public boolean isFresh(){
        // 15,000 ms either side of the timestamp. After release the timestamp is 0, so it reads as
        // stale.
        long distance = 15 * 1000;
        //缓存生效时间
        return Math.abs(timestamp - System.currentTimeMillis()) <= distance;
    }

    public void release() {
        if (stream != null) {
            IoUtils.closeQuietly(stream);
        }

        headers = null;
        data = null;
        stream = null;
        timestamp = 0L;

        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.log("SyncLoadResponseBean", " 并行加速 缓存数据重置回收");
        }
    }

}
