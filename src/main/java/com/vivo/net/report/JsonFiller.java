/*
 * Callback that writes values taken from a Response into a request_info JSON object;
 * implementations may throw any exception, so callers must catch it.
 */
package com.vivo.net.report;

import com.vivo.network.http.Response;

import org.json.JSONObject;

/**
 * @Package com.vivo.network.http.vdns.report
 * @ClassName JsonFiller
 */
public interface JsonFiller {
    void fill(Response response, JSONObject requestInfoJson)
            throws Exception;
}
