/*
 * Waits briefly for a response that ApiSyncLoadTool is fetching in parallel for this URL, and
 * serves it if it arrives fresh. When sync loading is enabled and an entry exists, the loop polls
 * the CachedResponse every 5 ms for bytes or a stream, preferring bytes, and gives up after 500
 * ms. The entry is removed from ApiSyncLoadTool on the byte, stream and timeout exits, and a stale
 * response is released instead of served. Without a loader the request passes to chain.proceed.
 */
package com.vivo.intercept;

import com.vivo.webturbo.common.CacheConstants;
import com.vivo.webturbo.common.MimeTypeUtils;
import com.vivo.webturbo.common.TimeUtils;
import com.vivo.e.lifecycle.ResourceLoader;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.e.preload.ApiSyncLoadTool;
import com.vivo.webturbo.model.CachedResponse;
import com.vivo.risk.RedirectRiskControl;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.EventReporter;
import com.vivo.webturbo.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class ParallelLoadInterceptor implements Interceptor {
    private static final String TAG = "WebTurboInterceptTools";

    @Override
    public ResourceLoader intercept(InterceptorChain chain) {
        RequestInfo request= chain.getRequest();
        ResourceLoader resourceLoader=null;
        Map<String, String> headers = null;
        try {
            String sUrl = request.url;
            long timestamp = request.timestamp;

            if (WebTurboConfigStore.getInstance().isUseSyncLoad()) {
                CachedResponse response = ApiSyncLoadTool.getApi(sUrl);
                // A null entry means nothing is waited for at all.
                if (response != null) {
                    long start = System.currentTimeMillis();
                    // Poll the parallel load result for up to 500 ms
                    while (true) {
                        // Data, stream and headers are re-read on each pass because the parallel
                        // load may fill them in between polls.
                        byte[] waitDataByte = response.getData();
                        InputStream inputStream = response.getStream();
                        headers = response.getHeaders();
                        // Bytes win when both are present; they are served with the MIME type
                        // guessed from the URL, while the stream branch always uses text/html.
                        if (waitDataByte != null && waitDataByte.length > 0) {
                            // A response that is no longer fresh is released and leaves
                            // resourceLoader null, so the request falls through even though data
                            // arrived.
                            if (!response.isFresh()) {
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.warn(TAG, "并行加载加速-无效超时的并行加载数据 ");
                                }
                                response.release();
                            } else {
                                resourceLoader = WebTurboConfig.getInstance().responseWrapperFactory.creatResponseWapper(
                                        MimeTypeUtils.getMimeType(sUrl), "UTF-8", new ByteArrayInputStream(waitDataByte));
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.info(TAG, "并行加载加速-字节缓存命中 time " + TimeUtils.elapsedSince(timestamp) + "  " + sUrl + " header = " + headers);
                                }
                            }
                            ApiSyncLoadTool.removeApi(sUrl);
                            break;
                        } else if (inputStream != null) {
                            if (!response.isFresh()) {
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.warn(TAG, "并行加载加速-无效超时的并行加载数据 ");
                                }
                                response.release();
                            } else {
                                // Redirect checking and the event report apply only on the stream
                                // path.
                                RedirectRiskControl.checkRedirect(sUrl);
                                resourceLoader = WebTurboConfig.getInstance().responseWrapperFactory.creatResponseWapper(
                                        "text/html", "UTF-8", inputStream);
                                EventReporter.report("11", sUrl);
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.info(TAG, "并行加载加速-数据流缓存命中 time " + TimeUtils.elapsedSince(timestamp) + "  " + sUrl + " header = " + headers);
                                }
                            }
                            ApiSyncLoadTool.removeApi(sUrl);
                            break;
                        } else {
                            // When neither data nor stream has arrived, the loop sleeps 5 ms and
                            // then measures elapsed time from the first poll. The wait therefore
                            // ends on the first pass that reaches 500 ms, after about 100 polls.
                            // An interrupted sleep is logged and polling continues.
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                Logger.error(TAG, e);
                            }
                            long end = System.currentTimeMillis() - start;
                            if (end >= 500L) {
                                EventReporter.report("13",sUrl);
                                // On timeout the entry is dropped just as on the byte and stream
                                // exits.
                                ApiSyncLoadTool.removeApi(sUrl);
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.info(TAG, "并行加载加速-获取缓存超时  timeout " + sUrl);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (resourceLoader!= null) {
            // The headers are the ones last read from the response, falling back to the defaults
            // when empty.
            if (headers != null && headers.size() > 0) {
                resourceLoader.onHeaders(headers);
            } else {
                resourceLoader.onHeaders(CacheConstants.DEFAULT_HEADERS);
            }
        }else {
            return chain.proceed(request);
        }
        return resourceLoader;
    }
}
