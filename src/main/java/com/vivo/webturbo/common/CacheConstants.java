/*
 * Holds default response headers, a wildcard Access-Control-Allow-Origin, filled once when the
 * class loads.
 */
package com.vivo.webturbo.common;

import java.util.HashMap;

/**
 * 缓存常量
 */

public class CacheConstants {
    public static final HashMap<String, String> DEFAULT_HEADERS;
    static {
        DEFAULT_HEADERS = new HashMap<>();
        DEFAULT_HEADERS.put("Access-Control-Allow-Origin","*");
    }
}
