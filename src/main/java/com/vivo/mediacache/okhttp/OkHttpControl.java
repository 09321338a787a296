/*
 * Performs one HTTP fetch of a URL. The constructor builds a client and a request builder from the
 * network config and headers. execute() creates the call and gets a response from it. On a
 * redirect status it rebuilds both for the resolved Location and runs again, up to 20 times, and
 * it wraps every failure in CustomException code 1000. Once execute() has run, getResponseStream()
 * hands out the body for 200 or 206, and getContentLength() reads the total size from
 * Content-Range. A metrics callback adds the Range bounds to the last request record before the
 * JSON reaches the listener.
 */
package com.vivo.mediacache.okhttp;

import android.text.TextUtils;

import com.vivo.c.a.aa;
import com.vivo.c.a.b.dns.m;
import com.vivo.c.a.e;
import com.vivo.c.a.v;
import com.vivo.c.a.y;
import com.vivo.mediabase.LogEx;
import com.vivo.mediacache.exception.CustomException;
import com.vivo.mediacache.utils.VideoProxyCacheUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OkHttpControl {
    /**
     * Once redirectCount reaches this cap, the redirect response itself is kept in response.
     */
    private static final int MAX_REDIRECTS = 20;
    private final boolean retryOnDnsFail;
    private final boolean supportProxy;
    /**
     * Counts redirects followed by this instance across the recursive execute() calls and is never
     * reset.
     */
    private int redirectCount = 0;
    /**
     * Public so OkHttpControl$2 can read it, and assigned only under this instance's lock.
     */
    public e call;
    private final int connTimeout;
    private v client;
    private final int readTimeout;
    private aa response;
    /**
     * Replaced for each redirect target, and its c() result serves both to start the call and to
     * read the Range header in the callback.
     */
    y.a_2 requestFactory;
    private final HashMap<String, String> headers;
    private final boolean useHeaderCache;
    private final boolean supportHttp2;
    private final int pingInterval;
    private final boolean ignoreCert;
    private final int streamWindowSize;
    IHttpListener listener;
    private Map<String, Object> extraParams;
    /**
     * Overwritten with each absolute redirect target, so later logs and listener callbacks report
     * the final URL.
     */
    String url;

   public  OkHttpControl(String url, HashMap<String, String> headers, boolean headerCache, IHttpListener listener, NetworkConfig networkConfig, Map<String ,Object> extraParams) {
        this.url = url;
        this.headers = headers;
        this.useHeaderCache = headerCache;
        this.listener = listener;
        this.readTimeout = networkConfig.getReadTimeOut();
        this.connTimeout = networkConfig.getConnTimeOut();
        this.pingInterval = networkConfig.getPingInterval();
        this.ignoreCert = networkConfig.ignoreCert();
        this.supportHttp2 = networkConfig.supportHttp2();
        this.streamWindowSize = networkConfig.getStreamWindowSize();
        this.supportProxy = networkConfig.supportProxy();
        this.retryOnDnsFail = networkConfig.supportDnsResolveFailedRetry();
        this.extraParams = extraParams;
        m.a(networkConfig.httpdnsAccountId());
        this.client = HttpFactory.createClient(url, listener, this.readTimeout, this.connTimeout,
                this.supportHttp2, this.supportProxy, this.ignoreCert, this.pingInterval, this.streamWindowSize);
        this.requestFactory = HttpFactory.createRequestBuilder(url, headers, this.useHeaderCache,this.supportProxy);
    }

    public final void execute() throws CustomException {
        try {
            synchronized (this) {
                // Creating the call and applying extraParams under this lock means
                // OkHttpControl$2, which locks the same object, sees the call only after both
                // steps are done.
                this.call = client.a(this.requestFactory.c() , new com.vivo.c.a.b.j.e() {
                    @Override
                    public final void a(aa response, JSONObject json) throws Exception {
                        try {
                            // Attach the requested byte range to the latest request record
                            String[] split = OkHttpControl.this.requestFactory.c().a("Range").substring(6).split("-");
                            if (split.length > 0) {
                                long j;
                                long parseLong = Long.parseLong(split[0]);
                                // An open-ended range is recorded with range_end -1.
                                if (split.length < 2) {
                                    j = -1;
                                } else {
                                    j = Long.parseLong(split[1]);
                                }
                                // getJSONArray throws JSONException when the key is absent, and
                                // that exception is swallowed, so the listener still receives the
                                // JSON unchanged.
                                JSONArray jSONArray = json.getJSONArray("requests_info");
                                if (!(jSONArray == null || jSONArray.length() <= 0)) {
                                    // Only the most recent request record gets the range.
                                    jSONArray.getJSONObject(jSONArray.length() - 1).put("range_start", parseLong);
                                    jSONArray.getJSONObject(jSONArray.length() - 1).put("range_end", j);
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // Runs whether or not the range could be added.
                        OkHttpControl.this.listener.onNetworkDataReceived(OkHttpControl.this.url, json);
                    }
                },this.retryOnDnsFail, false);
                this.call.a(this.extraParams);
            }
            boolean redirect = false;
            // When this returns null, no redirect is followed and getResponseStream() later
            // returns null.
            this.response = this.call.a(true);
            if (this.response != null) {
                int responseCode = this.response.b();
                // Only 300, 301, 302, 303, 307 and 308 count as redirects, and one without a
                // Location header is kept as the final response.
                if (!(responseCode == 300 || responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307 || responseCode == 308)) {
                    redirect = false;
                } else {
                    String newLocation = this.response.a("Location");
                    if (!TextUtils.isEmpty(newLocation)) {
                        this.url = new URL(new URL(this.url), newLocation).toString();
                        redirect = true;
                    }
                }
            }
            // Past the cap the redirect response stays in response, so getResponseStream() then
            // throws with code 3000 plus the redirect status.
            if (redirect && this.redirectCount < MAX_REDIRECTS) {
                this.redirectCount++;
                // Closes the redirect's body before response is replaced by the nested call.
                VideoProxyCacheUtils.close(this.response.e().c());
                this.client = HttpFactory.createClient(url, listener, this.readTimeout, this.connTimeout,
                        this.supportHttp2, this.supportProxy, this.ignoreCert, this.pingInterval, this.streamWindowSize);
                this.requestFactory = HttpFactory.createRequestBuilder(url, headers, this.useHeaderCache, this.supportProxy);
                // A CustomException from the nested call is caught by this frame's catch as well
                // and wrapped again with code 1000 and the inner message.
                execute();
            }
        } catch (Throwable th) {
            LogEx.w("OkHttpControl", "createOkHttpControl make request failed, throwable = " + th.getMessage());
            throw new CustomException(1000, th.getMessage());
        }
    }

    public final InputStream getResponseStream() throws CustomException {
        // Stays null when execute() has not set a response.
        InputStream input = null;
        if (this.response == null) {
            return input;
        }
        int responseCode = this.response.b();
        if (responseCode == 200 || responseCode == 206) {
            // The caller receives the open body stream and must close it.
            return this.response.e().c();
        }
        LogEx.i("OkHttpControl", "url = " + this.url + " responseCode = " + responseCode);
        VideoProxyCacheUtils.close(this.response.e().c());
        // The body is closed first, and the code adds the status to 3000, so a 404 gives 3404.
        throw new CustomException(3000 + responseCode, "server invalid code ");
    }

    /**
     * Returns -1 when there is no response, when the status is neither 200 nor 206, or when
     * Content-Range is absent, has no "/", or has an unparseable total; the Content-Length header
     * is not read.
     */
    public final long getContentLength() {
        if (this.response == null) {
            return -1;
        }
        if (this.response.b() != 200 && this.response.b() != 206) {
            return -1;
        }
        long ret = -1;
        String contentRange = this.response.a("Content-Range");
        if (!TextUtils.isEmpty(contentRange)) {
            int index = contentRange.lastIndexOf("/");
            if (index != -1 && index + 1 < contentRange.length()) {
                String contentLength = contentRange.substring(index + 1).trim();
                try {
                    ret = Long.parseLong(contentLength);
                } catch (NumberFormatException e) {
                    return ret;
                }
            }
        }
        return ret;
    }
}
