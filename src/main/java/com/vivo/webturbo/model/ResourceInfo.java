/*
 * Describes one indexed resource by URL, MIME type and cache key. The last two may be null.
 */
package com.vivo.webturbo.model;

/**
 * 资源信息描述实体
 */
public class ResourceInfo {

    public String url = "";
    public String mimeType = null;
    public String cacheKey = "";

    public ResourceInfo(String url, String mimeType, String cacheKey){
        this.url = url;
        this.mimeType = mimeType;
        this.cacheKey = cacheKey;
    }
}
