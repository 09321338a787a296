/*
 * Serves a preloaded index page from IndexPreloadTool's cache when preloading is enabled, and
 * otherwise passes the request down the chain. A valid preloaded ResponseData is served in one of
 * two ways. If it names a stored file key, the code checks the in-memory cacheEngine and then the
 * disk file, and each copy must pass a SHA-256 check. If it names no file key, its in-memory data
 * is served directly. If no loader gets built, including when a caught exception leaves it unset,
 * the same RequestInfo goes to the next interceptor through chain.proceed.
 */
package com.vivo.intercept;

import android.text.TextUtils;

import com.vivo.webturbo.cache.memory.MemoryCacheTask;
import com.vivo.webturbo.common.CacheConstants;
import com.vivo.webturbo.common.TimeUtils;
import com.vivo.e.lifecycle.ResourceLoader;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.e.preload.IndexPreloadTool;
import com.vivo.webturbo.model.ResponseData;
import com.vivo.risk.RedirectRiskControl;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.EventReporter;
import com.vivo.webturbo.util.FileHashUtils;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.thread.DiskCacheWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

public class MemoryCacheInterceptor implements Interceptor {
    private static final String TAG = "WebTurboInterceptTools";

    @Override
    public ResourceLoader intercept(InterceptorChain chain) {
        RequestInfo request= chain.getRequest();
        ResourceLoader resourceLoader=null;
        Map<String, String> headers = null;
        try {
            String sUrl = request.url;
            long timestamp = request.timestamp;
            // With preloading disabled nothing is looked up and the request goes straight to the
            // next interceptor.
            if (WebTurboConfigStore.getInstance().isUsePreLoad()){
                ResponseData response = IndexPreloadTool.getCachedIndex(sUrl);
                if (response != null && response.isValid()) {
                    // Redirect checking and the event report happen for every valid preloaded
                    // response, before it is known whether the cached body passes verification.
                    RedirectRiskControl.checkRedirect(sUrl);
                    EventReporter.report("14",sUrl);
                    headers = response.getHeaders();
                    // A non-empty file path means the body was stored under that key; an empty one
                    // means the body travels in response.getData().
                    if (!TextUtils.isEmpty(response.getFilePath())) {
                        String cacheKey = response.getFilePath();
                        byte[] dataByte = WebTurboConfig.getInstance().cacheEngine.get(cacheKey);
                        if (dataByte != null && dataByte.length > 0) {
                            // The bytes are accepted only when their SHA-256 equals the string
                            // getMimeType() returns; a mismatch leaves resourceLoader null so the
                            // disk copy is tried next.
                            if (response.getMimeType().equals(FileHashUtils.sha256(dataByte))) {
                                resourceLoader = WebTurboConfig.getInstance().responseWrapperFactory.creatResponseWapper(
                                        "text/html","UTF-8",new ByteArrayInputStream(dataByte));
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.info(TAG, "index预加载加速-本地模式—内存缓存命中文件 " + TimeUtils.elapsedSince(timestamp) + " url = " + sUrl);
                                }
                            } else {
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.info(TAG, "index预加载加速-本地模式—内存缓存命中文件 校验失败 " + TimeUtils.elapsedSince(timestamp) + " url = " + sUrl );
                                }
                            }
                        }
                        // Reached on a memory miss, empty bytes or a failed hash. For example, if
                        // memory holds bytes whose hash differs, the file under the same key is
                        // hashed by path and served only if it matches.
                        if (null == resourceLoader) {
                            File cacheFile = WebTurboConfig.getInstance().resourceCache.getCacheFile(cacheKey);
                            if (cacheFile != null && cacheFile.exists()) {
                                if (response.getMimeType().equals(FileHashUtils.sha256(cacheFile.getAbsolutePath()))) {
                                    resourceLoader = WebTurboConfig.getInstance().responseWrapperFactory.creatResponseWapper(
                                            "text/html","UTF-8" ,new FileInputStream(cacheFile));
                                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                        Logger.info(TAG, "index预加载加速-本地模式—disk缓存命中文件 " + TimeUtils.elapsedSince(timestamp)+" url = " + sUrl );
                                    }
                                    DiskCacheWriter.execute(new MemoryCacheTask(cacheFile, cacheKey));
                                } else {
                                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                        Logger.info(TAG, "index预加载加速-本地模式—disk缓存命中文件 校验失败 " + TimeUtils.elapsedSince(timestamp) + " url = " + sUrl);
                                    }
                                }
                            }
                        }
                    } else if (response.getData() != null && response.getData().length > 0) {
                        // This real-time branch serves the delivered bytes without any hash check.
                        resourceLoader = WebTurboConfig.getInstance().responseWrapperFactory.creatResponseWapper(
                                "text/html", "UTF-8", new ByteArrayInputStream(response.getData()));
                        if (WebTurboConfig.getInstance().isDebugEnabled()) {
                            Logger.info(TAG, "index预加载加速-实时模式 "+ TimeUtils.elapsedSince(timestamp) + " url = " + sUrl + " header = " + headers);
                        }
                    }
                }
            }
        }catch (Exception e){
            // A failure such as a cache or file read throwing is only printed; if no loader was
            // built yet, the request still falls through below.
            e.printStackTrace();
        }

        if (resourceLoader!= null) {
            // Response headers are used only when non-empty; otherwise the default header set is
            // applied, so a returned loader always has headers.
            if (headers != null && headers.size() > 0) {
                resourceLoader.onHeaders(headers);
            } else {
                resourceLoader.onHeaders(CacheConstants.DEFAULT_HEADERS);
            }
        }else {
            // No usable cached page: the next interceptor's result, possibly null at the end of
            // the chain, is returned as is.
            return chain.proceed(request);
        }
        return resourceLoader;
    }

}
