/*
 * Plain mutable record for one DNS query: what to ask for and how (host, port, path, retry and
 * timeout settings) and, once the query is done, what came back and from where.
 */
package com.vivo.c.a.b.dns;

public class DnsQueryInfo {
    public HttpDnsConfig.IpConfig ipConfig;
    public boolean isHttps;
    public String hostName;
    public int port;
    public int maxRetry;
    public String tag;
    public String path;
    public String query;
    public int errorCode;
    public String token;
    public boolean fromCache;
    public boolean fromLocal;
    public String ipAddress;
    public String networkType;
    public String linkName;
    public String message;
    public int retryCount;
    public int statusCode;
    public boolean isIpv6;
    public int timeout;
    public boolean usePrefetch;

    public String referer;

    public boolean allowRetry;

    public boolean useCache;

    public String extra;

    /**
     * Defaults allow one retry, set tag and message to empty strings rather than null, and clear
     * the cache, local, prefetch and retry flags.
     */
    public DnsQueryInfo() {
        this.retryCount = 0;
        this.maxRetry = 1;
        this.tag = "";
        this.errorCode = 0;
        this.fromCache = false;
        this.fromLocal = false;
        this.message = "";
        this.timeout = 0;
        this.usePrefetch = false;
        this.allowRetry = false;
        this.useCache = false;
    }
}
