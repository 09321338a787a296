/*
 * Serves non-HTML resources listed in the FastIndexManager index when the static resource pack is
 * enabled. It reads from the in-memory cacheEngine first and falls back to a disk cache file. A
 * ResourceInfo missing its cache key or MIME type gets them derived from the URL before lookup.
 * Unlike the preload path, no hash check is made here, and the default headers are always
 * attached. Any miss hands the request to chain.proceed.
 */
package com.vivo.intercept;

import android.text.TextUtils;

import com.vivo.webturbo.cache.memory.MemoryCacheTask;
import com.vivo.webturbo.common.CacheConstants;
import com.vivo.webturbo.common.MimeTypeUtils;
import com.vivo.webturbo.common.TimeUtils;
import com.vivo.e.lifecycle.FastIndexManager;
import com.vivo.e.lifecycle.ResourceLoader;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.model.ResourceInfo;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.thread.DiskCacheWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

public class StaticResourceInterceptor implements Interceptor {
    private static final String TAG = "WebTurboInterceptTools";

    @Override
    public ResourceLoader intercept(InterceptorChain chain) {
        RequestInfo request = chain.getRequest();
        ResourceLoader resourceLoader=null;
        try {
            String sUrl = request.url;
            long timestamp = request.timestamp;
            ResourceInfo resourceInfo = null;
            // HTML pages are not served from the static resource pack
            if (WebTurboConfigStore.getInstance().isUseStaticResPack() && !sUrl.endsWith("html")) {
                resourceInfo = FastIndexManager.getInstance().index.getResource(sUrl);
            }
            if (resourceInfo != null) {
                byte[] dataByte = null;
                // Missing fields are filled in on the ResourceInfo itself, so the generated key
                // and guessed MIME type are written back onto the object the index returned.
                if (TextUtils.isEmpty(resourceInfo.cacheKey)) {
                    resourceInfo.cacheKey = WebTurboConfig.getInstance().keyGenerator.generateKey(sUrl);
                }
                if (TextUtils.isEmpty(resourceInfo.mimeType)) {
                    resourceInfo.mimeType = MimeTypeUtils.getMimeType(sUrl);
                }
                dataByte = WebTurboConfig.getInstance().cacheEngine.get(resourceInfo.cacheKey);
                // An empty byte array counts as a miss, the same as null.
                if (dataByte != null && dataByte.length > 0) {
                    resourceLoader = WebTurboConfig.getInstance().responseWrapperFactory.creatResponseWapper(resourceInfo.mimeType,
                            "UTF-8", new ByteArrayInputStream(dataByte));
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.info(TAG, "静态资源加速-使用内存缓存命中文件 " + TimeUtils.elapsedSince(timestamp)+" url = " + sUrl );
                    }
                }
                if (null == resourceLoader) {
                    // The disk fallback uses the same cache key; after a hit, the file and key are
                    // queued as a MemoryCacheTask on DiskCacheWriter.
                    File cacheFile = WebTurboConfig.getInstance().resourceCache.getCacheFile(resourceInfo.cacheKey);
                    if (cacheFile != null && cacheFile.exists()) {
                        resourceLoader = WebTurboConfig.getInstance().responseWrapperFactory.creatResponseWapper(resourceInfo.mimeType,
                                "UTF-8", new FileInputStream(cacheFile));
                        if (WebTurboConfig.getInstance().isDebugEnabled()) {
                            Logger.info(TAG, "静态资源加速-使用disk缓存命中文件 " + TimeUtils.elapsedSince(timestamp)+" url = " + sUrl );
                        }
                        DiskCacheWriter.execute(new MemoryCacheTask(cacheFile, resourceInfo.cacheKey));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (resourceLoader!= null) {
            // Static hits always get the default headers, since ResourceInfo supplies none here.
            resourceLoader.onHeaders(CacheConstants.DEFAULT_HEADERS);
        }else {
            return chain.proceed(request);
        }
        return resourceLoader;
    }
}
