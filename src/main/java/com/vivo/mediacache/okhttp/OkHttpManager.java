/*
 * Holds one process-wide NetworkConfig and IHttpListener, set by initConfig(), and builds clients
 * and OkHttpControl instances from them. initConfig() must run before any factory method, because
 * each one reads mNetworkConfig. getResponseBody() runs a single request from start to finish.
 */
package com.vivo.mediacache.okhttp;

import com.vivo.c.a.v;
import com.vivo.mediacache.exception.CustomException;
import com.vivo.mediacache.listener.ResponseListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class OkHttpManager {
    private static final String TAG = "OkHttpManager";
    /**
     * volatile so the double-checked locking in getInstance() never publishes a partly built
     * instance.
     */
    private static volatile OkHttpManager sInstance;
    private IHttpListener mHttpListener;
    private NetworkConfig mNetworkConfig;

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpManager.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpManager();
                }
            }
        }
        return sInstance;
    }

    public v createOkHttpClient(String url) {
        return HttpFactory.createClient(url, mHttpListener, mNetworkConfig.getReadTimeOut(), mNetworkConfig.getConnTimeOut(),
                mNetworkConfig.supportHttp2(), mNetworkConfig.supportProxy(), mNetworkConfig.ignoreCert(),
                mNetworkConfig.getPingInterval(), mNetworkConfig.getStreamWindowSize());
    }

    public OkHttpControl createOkHttpControl(String url, HashMap<String, String> headers, boolean headerCache, Map<String, Object> extraParams) {
        return new OkHttpControl(url, headers, headerCache, mHttpListener, mNetworkConfig, extraParams);
    }

    public InputStream getResponseBody(String url, HashMap<String, String> headers, ResponseListener responseListener)
            throws CustomException {
        // Header cache off and no extra params; both failures in execute() and statuses other than
        // 200 or 206 reach the caller as CustomException.
        OkHttpControl endPoint = createOkHttpControl(url, headers, 
                false, null);
        endPoint.execute();
        if (responseListener != null) {
            endPoint.getContentLength();
        }
        return endPoint.getResponseStream();
    }

    /**
     * Later calls replace the config for controls and clients created afterwards only, because
     * each of those copies its values when it is built.
     */
    public void initConfig(NetworkConfig networkConfig, IHttpListener httpListener) {
        mNetworkConfig = networkConfig;
        mHttpListener = httpListener;
    }
}
