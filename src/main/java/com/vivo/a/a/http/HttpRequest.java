/*
 * Describes one outgoing HTTP request, built with chained setters: the method, URL, headers, query
 * parameters, and either a raw string body or form fields, plus flags for compression, encryption,
 * cache use, keep-alive and retries. Each instance takes a process-wide increasing sequence number
 * when it is constructed. Query and form maps are encoded through Android's Uri.Builder.
 * getBodyBytes prefers the raw string body over the form fields. The content type defaults to
 * form-urlencoded UTF-8 unless a Content-Type header was added.
 */
package com.vivo.a.a.http;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.analytics.config.ConfigImpl;
import com.vivo.warncache.WarnEmitter;
import com.vivo.analytics.core.log.Logger;
import com.vivo.upload.cache.TrafficStats;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpRequest {
    private final int requestType;
    private final ConfigImpl config;
    private final TrafficStats listener;
    private final WarnEmitter eventSource;
    private final int method;
    private final String url;
    /**
     * Taken from the shared counter at construction, so the first request in a process gets 1, the
     * next 2, and so on.
     */
    private final Integer sequence;
    private boolean compressed;
    /**
     * Set only together with the body in setBody; it is reported but never used when building
     * bytes.
     */
    private int eventCount;
    /**
     * Starts empty so that getBodyBytes falls through to the form fields until setBody supplies
     * text.
     */
    private String body = "";
    private Map<String, String> headers = new HashMap();
    private Map<String, String> queryParams = new HashMap();
    private Map<String, String> postForms = new HashMap();
    private boolean encrypted = false;
    private String appId = "";
    private int netType = 0;
    private boolean ignoreCache = false;
    private boolean keepAlive = false;
    private int retryCount = 0;
    /**
     * Fixed at 20000 ms to connect and 10000 ms to read; no setter changes them.
     */
    private long connectTimeoutMs = TimeUnit.SECONDS.toMillis(20);
    private long readTimeoutMs = TimeUnit.SECONDS.toMillis(10);
    public static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "UTF-8");
    /**
     * Holds the same text that getContentType returns when no Content-Type header is present.
     */
    public static final String FORM_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "UTF-8");
    /**
     * Shared by all instances and threads; incrementAndGet keeps numbers distinct even when
     * requests are built concurrently.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);

    public int getMethod() {
        return this.method;
    }

    /**
     * A null or empty name or value is silently dropped, and a repeated name replaces the earlier
     * value because headers live in a HashMap.
     */
    public HttpRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            this.headers.put(name, value);
        }
        return this;
    }

    /**
     * Each entry goes through addQueryParam, so the same empty-value filtering applies; a null map
     * throws NullPointerException.
     */
    public HttpRequest addQueryParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addQueryParam(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public HttpRequest addQueryParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.queryParams.put(key, value);
        }
        return this;
    }

    public String getUrl() {
        return this.url;
    }

    public int getSequence() {
        return this.sequence.intValue();
    }

    public ConfigImpl getConfig() {
        return this.config;
    }

    public WarnEmitter getEventSource() {
        return this.eventSource;
    }

    public TrafficStats getListener() {
        return this.listener;
    }

    /**
     * Returns the live map, so changes made by the caller alter this request's headers.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Re-encoded from the current parameters on every call; pair order follows HashMap iteration,
     * not the order the pairs were added.
     */
    public String getQueryString() {
        return buildQuery(this.queryParams, getCharset());
    }

    public String getBody() {
        return this.body;
    }

    public int getEventCount() {
        return this.eventCount;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public boolean isIgnoreCache() {
        return this.ignoreCache;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public int getNetType() {
        return this.netType;
    }

    public long getConnectTimeoutMs() {
        return this.connectTimeoutMs;
    }

    public long getReadTimeoutMs() {
        return this.readTimeoutMs;
    }

    public String toString() {
        return "Request:[sequence:" + this.sequence + "][appId:" + this.appId + "][method:" + this.method + "][url:" + this.url + "][requestType:" + this.requestType + "][netType:" + this.netType + "][compressed:" + this.compressed + "][encrypted:" + this.encrypted + "][eventCount:" + this.eventCount + "][headers:" + this.headers + "][queryParams:" + this.queryParams + "][postForms:" + this.postForms + "][connectTimeoutMs:" + this.connectTimeoutMs + "][readTimeoutMs:" + this.readTimeoutMs + "]";
    }

    public HttpRequest(String url, int requestType, ConfigImpl config, TrafficStats listener, WarnEmitter eventSource) {
        // Delegates with method 1, so this constructor also consumes a sequence number.
        this(1, url, requestType, config, listener, eventSource);
    }

    public HttpRequest(int method, String url, int requestType, ConfigImpl config, TrafficStats listener, WarnEmitter eventSource) {
        this.compressed = false;
        this.method = method;
        this.url = url;
        this.requestType = requestType;
        this.config = config;
        this.listener = listener;
        this.eventSource = eventSource;
        // Runs on every construction, even for requests that are never sent.
        this.sequence = Integer.valueOf(sequenceCounter.incrementAndGet());
    }

    public HttpRequest setIgnoreCache(boolean onlyCache) {
        this.ignoreCache = onlyCache;
        return this;
    }

    public HttpRequest addPostForms(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addPostForm(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public HttpRequest setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public String getContentType() {
        // The lookup is exact and case-sensitive, so a header added as "content-type" is not found
        // here and the form default is returned.
        if (this.headers.containsKey("Content-Type")) {
            return this.headers.get("Content-Type");
        }
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    public HttpRequest addPostForm(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.postForms.put(key, value);
        }
        return this;
    }

    public HttpRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * The body and its event count are always replaced together, so a count cannot go stale
     * relative to a new body.
     */
    public HttpRequest setBody(String body, int eventCount) {
        this.body = body;
        this.eventCount = eventCount;
        return this;
    }

    public HttpRequest setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public HttpRequest setCompressed(boolean compressed) {
        this.compressed = compressed;
        return this;
    }

    /**
     * Returns the raw body if set, otherwise the url-encoded post forms, or null if neither is present.
     */
    public byte[] getBodyBytes() {
        String charset = getCharset();
        // A non-empty body wins even when form fields are also present. UTF-8 is always supported
        // by Java, so the default-charset fallback only guards the checked exception.
        if (!TextUtils.isEmpty(this.body)) {
            try {
                return this.body.getBytes("UTF-8");
            } catch (Exception e) {
                return this.body.getBytes(Charset.defaultCharset());
            }
        }
        // With an empty body and no form fields, the method returns null rather than an empty
        // array, and callers must handle that.
        Map<String, String> map = this.postForms;
        if (map != null && map.size() > 0) {
            return encodeForm(this.postForms, charset);
        }
        return null;
    }

    public HttpRequest setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public HttpRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Turns the form map into an encoded query string, logs it in verbose mode, and returns its
     * bytes. It returns null when the string is empty or the charset is rejected, logging the
     * stack trace in debug builds and only the message otherwise.
     */
    private byte[] encodeForm(Map<String, String> form, String charset) {
        String postParams = buildQuery(form, charset);
        if (Logger.VERBOSE) {
            Logger.debug("Request", "post params: " + postParams);
        }
        if (!TextUtils.isEmpty(postParams)) {
            try {
                return postParams.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                if (Logger.DEBUG) {
                    Logger.error("Request", "encodeParameters", e);
                    return null;
                }
                Logger.error("Request", "encodeParameters exception: " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Uri.Builder percent-encodes keys and values, so {"a":"x y"} becomes "a=x%20y". Pairs with a
     * null key or value are skipped, and multiple pairs are joined with '&'.
     */
    private String buildQuery(Map<String, String> params, String charset) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().getEncodedQuery();
    }

    /**
     * Fixed charset used for the form content type, query building and form bytes.
     */
    private String getCharset() {
        return "UTF-8";
    }
}
