/*
 * Builds HttpRequest objects and turns them into runnable HttpCall instances, and also serves as
 * the PayloadCodec each of those calls uses. buildRequest makes a fixed-type request whose first
 * argument is the config's session id. newReportRequest and newRequest both go through
 * createRequest and differ only in the flag that selects delayed or immediate URLs, network type
 * and retry count. Headers and form fields come from the config and from the ConfigEnvironment's
 * ParamsBuilder. createCall attaches a TLS socket factory, cached per URL, when the request asks
 * for one.
 */
package com.vivo.a.a.http;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.exception.UnsupportedMethodException;
import com.vivo.device.util.GzipUtil;
import com.vivo.device.util.NetworkState;
import com.vivo.device.util.NetworkUtils;
import com.vivo.device.util.ProcessInfo;
import com.vivo.device.util.SecurityUtil;
import com.vivo.api.task.SdkContext;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.config.ConfigEnvironment;
import com.vivo.a.a.config.ParamsBuilder;
import com.vivo.upload.cache.TrafficStats;
import com.vivo.database.DbCall;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Description: 创建HTTP请求的工厂
 */
public final class HttpRequestFactory implements PayloadCodec {
    private final Context context;
    private final Map<String, SSLSocketFactory> sslFactories = new ConcurrentHashMap<>();
    private final HostnameVerifier hostnameVerifier = null;
    private boolean debug;

    public HttpRequestFactory(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public HttpRequest buildRequest(ConfigImpl config, SdkContext sdkContext) {
        // Uses the fixed type 1000000 and null TrafficStats. Unlike createRequest, the request is
        // uncompressed with keepAlive and ignoreCache false, so getSslFactory returns null for it.
        // It sends text/plain with the v_ header set (pt "1") and the base params as post forms.
        HttpRequest request = new HttpRequest(config.getSessionId(), 1000000, config, null, sdkContext.getEnvironment());
        request.setCompressed(false).setEncrypted(true).setAppId(config.getCipher()).setKeepAlive(false)
                .setIgnoreCache(false).setNetType(0).addHeader("Content-Type", "text/plain")
                .addHeaders(buildVParams(config, sdkContext, true)).addPostForms(buildBaseParams(config, sdkContext));
        return request;
    }

    /**
     * @param requestType 请求地址的类型
     * @param isDelay     是否为定时上报
     * @param config      当前的配置
     * @return 请求地址
     */
    private static String getHost(int requestType, boolean isDelay, ConfigImpl config) {
        // Maps the request type to a URL from the config. 101 uses the trace URLs, and both 102
        // and 104 use the single URLs, with isDelay choosing the delay or immediate variant. 103
        // returns the session id tag whatever isDelay is, and any other type gives an empty
        // string.
        switch (requestType) {
            case 101:
                return isDelay ? config.getTraceDelayUrl() : config.getTraceImdUrl();
            case 102:
                return isDelay ? config.getSingleDelayUrl() : config.getSingleImdUrl();
            case 104:
                return isDelay ? config.getSingleDelayUrl() : config.getSingleImdUrl();
            case 103:
                return config.getSessionIdTag();
            default:
                return "";
        }
    }

    /**
     * Collects the post-form fields in order: appId, s_appId and source "0" first, then the
     * environment entries. Next come the process name and pid from the ProcessInfo recorder, the
     * config's last update time and conf version, and last the entry chosen by app code and dual
     * mode.
     */
    private Map<String, String> buildBaseParams(ConfigImpl config, SdkContext sdkContext) {
        ConfigEnvironment client = sdkContext.getClient();
        Map<String, String> result = new HashMap<>(32);
        ParamsBuilder builder = client.getParamsBuilder();
        builder
                .putString(result, "appId", config.getCipher())
                .putString(result, "s_appId", sdkContext.getHost())
                .putString(result, "source", "0")
                .putEntry(result, client.getTertiaryEntry())
                .putEntry(result, client.getOctonaryEntry())
                .putEntry(result, client.getQuinaryEntry())
                .putEntry(result, client.getSecondaryEntry())
                .putEntry(result, client.getSenaryEntry())
                .putEntry(result, client.getQuaternaryEntry())
                .putEntry(result, client.getPrimaryEntry())
                .putEntry(result, client.getEntry(config.getCipher()))
                .putEntry(result, client.getSeptenaryEntry());
        ProcessInfo recorder = sdkContext.getRecorder();
        builder
                .putString(result, "pn", recorder.getProcessName())
                .putString(result, "ut", String.valueOf(config.getLastUpdateTime()))
                .putString(result, "pid", String.valueOf(recorder.getPid()))
                .putString(result, "confVer", config.getConfVer());
        boolean isDualMode = config.isDualMode();
        client.getParamsBuilder().putEntry(result, client.getEntryByType(config.getAppCode(), isDualMode));
        return result;
    }

    /**
     * Joins the values with "-" in the set's iteration order, so {"a","b"} gives "a-b"; the
     * trailing separator is deleted, and a null or empty set gives "".
     */
    private static String join(Set<String> values) {
        StringBuilder builder = new StringBuilder();
        if (values != null && values.size() > 0) {
            for (String value : values) {
                builder.append(value).append("-");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * Builds the smaller header set from the app id and a subset of the environment entries, each
     * added with the "v_" argument. pt is "1" when isPt is true and "0" otherwise; buildRequest,
     * the only shown caller, passes true.
     */
    private Map<String, String> buildVParams(ConfigImpl config, SdkContext sdkContext, boolean isPt) {
        Map<String, String> vParamMap = new HashMap<>(8);
        ConfigEnvironment client = sdkContext.getClient();
        client.getParamsBuilder()
                .putStringWithKey(vParamMap, "appId", config.getCipher(), "v_")
                .putEntryWithKey(vParamMap, client.getTertiaryEntry(), "v_")
                .putEntryWithKey(vParamMap, client.getQuinaryEntry(), "v_")
                .putEntryWithKey(vParamMap, client.getSecondaryEntry(), "v_")
                .putEntryWithKey(vParamMap, client.getEntry(config.getCipher()), "v_")
                .putEntryWithKey(vParamMap, client.getSenaryEntry(), "v_")
                .putEntryWithKey(vParamMap, client.getQuaternaryEntry(), "v_")
                .putString(vParamMap, "pt", isPt ? "1" : "0");
        return vParamMap;
    }

    @Override
    public boolean isEnabled() {
        return NetworkState.isSupportedNetType(-1);
    }

    @Override
    public boolean matches(int status, int netType) {
        // Status 0 always matches, status 1 matches only on netType 1, and any other status
        // matches every network. For example, (1, 2) gives false, while (1, 1) and (2, 0) give
        // true.
        if (status == 0) {
            return true;
        }

        return status != 1 || netType == 1;
    }

    @Override
    public byte[] encode(byte[] data) throws IOException {
        // Gzip-compresses non-null input; null is returned unchanged.
        byte[] compressed = (data != null) ? GzipUtil.compress(data) : data;
        return compressed;
    }

    @Override
    public int getType() {
        return NetworkUtils.getNetworkState(context).currentNetwork;
    }

    @Override
    public byte[] decode(byte[] data) throws UnsupportedMethodException {
        return SecurityUtil.aesEncrypt(context, data);
    }

    /**
     * Returns a cached TLS factory only for requests with ignoreCache set and a non-empty URL, and
     * null otherwise. The map is concurrent, and the synchronized block checks it again, so two
     * threads that miss at the same time still create only one factory per URL.
     */
    private SSLSocketFactory getSslFactory(HttpRequest request) {
        String url = request.getUrl();
        SSLSocketFactory sslFactory = null;
        if (request.isIgnoreCache() && !TextUtils.isEmpty(url)) {
            sslFactory = sslFactories.get(url);
            if (sslFactory == null) {
                synchronized (sslFactories) {
                    sslFactory = sslFactories.get(url);
                    if (sslFactory == null) {
                        sslFactory = TlsSocketFactory.create(context, Logger.debug);
                        sslFactories.put(url, sslFactory);
                    }
                }
            }
        }
        return sslFactory;
    }

    /**
     * The factory itself is passed as the codec, and shouldCalibrate becomes the call's stats
     * flag.
     */
    public DbCall<HttpResponse> createCall(HttpRequest request, boolean shouldCalibrate) {
        SSLSocketFactory sslFactory = getSslFactory(request);
        return new HttpCall(request, this, sslFactory, hostnameVerifier, shouldCalibrate);
    }

    public HttpRequest newReportRequest(String body, int eventCount, int requestType, boolean shouldCalibrate,
                                        Set<String> timeSet, SdkContext sdkContext, ConfigImpl config, TrafficStats stats) {
        // Flag 0 makes createRequest treat this as a delayed request.
        return createRequest(body, eventCount, requestType, 0, shouldCalibrate, timeSet, sdkContext, config, stats);
    }

    public HttpRequest newRequest(String body, int eventCount, int requestType, boolean shouldCalibrate, Set<String> timeSet,
                                  SdkContext sdkContext, ConfigImpl config, TrafficStats stats) {
        // Flag 1 makes createRequest treat this as an immediate request.
        return createRequest(body, eventCount, requestType, 1, shouldCalibrate, timeSet, sdkContext, config, stats);
    }

    private HttpRequest createRequest(String body, int eventCount, int requestType, int flag, boolean shouldCalibrate,
                                      Set<String> timeSet, SdkContext sdkContext, ConfigImpl config, TrafficStats stats) {
        // The flag drives three things: the delay or immediate URL in getHost, the delay or
        // immediate network type, and the retry count set on the request (0 or 1).
        boolean isDelay = flag == 0;
        // Only type 103, which getHost serves from the session id tag, is sent unencrypted.
        boolean shouldEncrypt = requestType != 103;
        HttpRequest request = new HttpRequest(getHost(requestType, isDelay, config), requestType, config, stats,
                sdkContext.getEnvironment());
        int netType = isDelay ? config.getDelayNetType() : config.getNetType();
        // idList gets this joined string, or null when the set is null or empty.
        String slices = join(timeSet);
        ConfigEnvironment client = sdkContext.getClient();
        Map<String, String> headMap = new HashMap<>(4);
        client.getParamsBuilder()
                .putString(headMap, "appId", config.getCipher())
                .putEntry(headMap, client.getTertiaryEntry())
                .putString(headMap, "reportCount", String.valueOf(eventCount))
                .putString(headMap, "pt_v", String.valueOf(1))
                .putString(headMap, "confVer", config.getConfVer())
                .putString(headMap, "idList", TextUtils.isEmpty(slices) ? null : slices);
        // Sends a compressed octet-stream body with Keep-Alive and no-cache headers. keepAlive
        // follows shouldCalibrate and ignoreCache follows the config's session tickets setting, so
        // getSslFactory caches a TLS factory for these requests only when that setting is on.
        request.setCompressed(true).setEncrypted(shouldEncrypt).setAppId(config.getCipher()).setNetType(netType)
                .setKeepAlive(shouldCalibrate).setRetryCount(flag).setIgnoreCache(config.isSessionTicketsEnabled())
                .addHeader("Content-Type", "application/octet-stream").addHeader("Connection", "Keep-Alive")
                .addHeader("Cache-Control", "no-cache").setBody(body, eventCount).addHeaders(headMap);
        return request;
    }
}
