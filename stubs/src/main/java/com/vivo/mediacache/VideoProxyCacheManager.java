package com.vivo.mediacache;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for vivo's video proxy cache (not available): the members the app and the player call.
 * The local proxy and its cache are not here, so the player streams the plain play URL, no cache
 * task stores anything, every cached size is 0, and no cache event is sent.
 */
public final class VideoProxyCacheManager {
    private static final VideoProxyCacheManager INSTANCE = new VideoProxyCacheManager();
    private VideoCacheConfig config = new VideoCacheConfig(0);

    /** Receives the cache's events with their parameters (url, content_id, cache_percent). */
    public interface IVideoProxyCacheListener {
        void onCacheEvent(int event, Map<String, String> params);
    }

    public static VideoProxyCacheManager getInstance() {
        return INSTANCE;
    }

    public void initConfig(VideoCacheConfig config) {
        this.config = config;
    }

    public void setGlobalProxyCacheListener(IVideoProxyCacheListener listener) {
    }

    public void startCacheTask(String url, Map<String, Object> params) {
    }

    public void stopCacheTask(String url) {
    }

    /** Bytes cached for the key (a cache key or a URL). */
    public long getVideoCacheSize(String key) {
        return 0;
    }

    public long getLimitBufferSize() {
        return config.limitBufferSize;
    }

    /** Builds the cache settings; the ones the stand-in has no use for are accepted and dropped. */
    public static final class Build {
        private long limitBufferSize;

        public Build(Context context) {
        }

        public Build setCacheRoot(File cacheRoot) {
            return this;
        }

        public Build setCacheSize(long bytes) {
            return this;
        }

        public Build setFlowControl(boolean flowControl) {
            return this;
        }

        public Build setLimitBufferSize(long bytes) {
            this.limitBufferSize = bytes;
            return this;
        }

        public Build setAutoClean(boolean autoClean) {
            return this;
        }

        public Build setUseBlockingProxy(boolean use) {
            return this;
        }

        public Build setExpiredTime(long expiredTime) {
            return this;
        }

        public Build setMp4Enable(boolean enable) {
            return this;
        }

        public Build setIgnoreHeader(boolean ignore) {
            return this;
        }

        public Build setUseOkHttp(boolean use) {
            return this;
        }

        public Build setSupportHttp2(boolean support) {
            return this;
        }

        public Build setSupportProxy(boolean support) {
            return this;
        }

        public Build setTimeOut(int connectTimeout, int readTimeout, int waitTimeout) {
            return this;
        }

        public VideoCacheConfig buildConfig() {
            return new VideoCacheConfig(limitBufferSize);
        }
    }
}
