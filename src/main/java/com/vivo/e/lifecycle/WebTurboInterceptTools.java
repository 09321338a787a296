/*
 * Tries to answer a WebView URL request from the SDK's caches by running it through a fixed chain
 * of interceptors: static resource, then memory cache, then parallel load. The chain runs only on
 * API 21 or later and only while turbo is enabled. A hit is marked with status 200 and reason FROM
 * CACHE, and a miss returns null.
 */
package com.vivo.e.lifecycle;

import android.os.Build;
import android.view.ViewGroup;

import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.intercept.Interceptor;
import com.vivo.intercept.InterceptorChain;
import com.vivo.intercept.MemoryCacheInterceptor;
import com.vivo.intercept.ParallelLoadInterceptor;
import com.vivo.intercept.RequestInfo;
import com.vivo.intercept.StaticResourceInterceptor;
import com.vivo.webturbo.util.Logger;

import java.util.ArrayList;
import java.util.List;

class WebTurboInterceptTools {

    /**
     * Built once and shared by every call; each request gets its own InterceptorChain over this
     * list.
     */
    private static final List<Interceptor> cacheInterceptors;

    static {
        cacheInterceptors = new ArrayList<>();
        cacheInterceptors.add(new StaticResourceInterceptor());
        cacheInterceptors.add(new MemoryCacheInterceptor());
        cacheInterceptors.add(new ParallelLoadInterceptor());
    }


    protected static ResourceLoader tryLoadFromCache(ViewGroup viewGroup, String url) {
        ResourceLoader resp = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && WebTurboConfigStore.getInstance().isTurboEnabled()) {
            InterceptorChain interceptorChain = new InterceptorChain(cacheInterceptors);
            RequestInfo requestInfo = new RequestInfo(url, System.currentTimeMillis());
            resp = interceptorChain.proceed(requestInfo);
        }

        if (resp != null) {
            resp.onError(200, "FROM CACHE");
        }

        if (resp == null && WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.debug("WebTurboInterceptTools", "未加速链接    " + url);
        }

        return resp;
    }
}
