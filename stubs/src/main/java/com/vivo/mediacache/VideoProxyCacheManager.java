package com.vivo.mediacache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for vivo's video proxy cache (not available): the members the app and the player call,
 * handing the work on to ExoPlayer's SimpleCache in the configured folder, kept within the configured
 * size (the least recently used videos go first). The player loads a video that uses the proxy cache
 * through dataSourceFactory, which stores what it loads. startCacheTask preloads a video's first
 * limit-buffer-size bytes (all of a shorter one) on a worker thread, then sends the global listener,
 * on the main thread, the cache-complete event 8 with the video's url, content_id and cache_percent.
 * A video is cached under its cache key, or its URL when it has none; its size is asked by either.
 */
public final class VideoProxyCacheManager {
    private static final VideoProxyCacheManager INSTANCE = new VideoProxyCacheManager();
    private static final int EVENT_CACHE_COMPLETED = 8;
    private static final long PIECE_SIZE = 512 * 1024;
    private VideoCacheConfig config = new VideoCacheConfig(null, null, 0, 0);
    private StandaloneDatabaseProvider database;
    private SimpleCache cache;
    private CacheDataSource.Factory cacheFactory;
    private IVideoProxyCacheListener listener;
    /** Each URL's cache key. */
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final Map<String, CacheTask> tasks = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "VideoProxyCache");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Receives the cache's events with their parameters (url, content_id, cache_percent). */
    public interface IVideoProxyCacheListener {
        void onCacheEvent(int event, Map<String, String> params);
    }

    public static VideoProxyCacheManager getInstance() {
        return INSTANCE;
    }

    /** Opens the cache in the configured folder (one at a time: a cache opened before is closed). */
    public synchronized void initConfig(VideoCacheConfig config) {
        this.config = config;
        if (cache != null) {
            cache.release();
            database.close();
        }
        database = new StandaloneDatabaseProvider(config.context);
        cache = new SimpleCache(config.cacheRoot, new LeastRecentlyUsedCacheEvictor(config.cacheSize), database);
        // what is loaded is committed in pieces, so a video's cached size grows while it plays; on a
        // cache error the video loads from the network alone
        cacheFactory = new CacheDataSource.Factory().setCache(cache)
                .setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(cache).setFragmentSize(PIECE_SIZE))
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(config.context))
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                .setCacheKeyFactory(spec -> {
                    String key = spec.key != null ? spec.key : spec.uri.toString();
                    keys.put(spec.uri.toString(), key);
                    return key;
                });
    }

    /** Where the player loads a video that uses the proxy cache: through the cache once it is configured. */
    public DataSource.Factory dataSourceFactory(Context context) {
        return cacheFactory != null ? cacheFactory : new DefaultDataSource.Factory(context);
    }

    public void setGlobalProxyCacheListener(IVideoProxyCacheListener listener) {
        this.listener = listener;
    }

    /** Preloads the video at url; params carry its content_id and cache_key. A URL being cached is not started twice. */
    public synchronized void startCacheTask(String url, Map<String, Object> params) {
        if (cacheFactory == null || tasks.containsKey(url)) {
            return;
        }
        CacheTask task = new CacheTask(url, (String) params.get("content_id"), (String) params.get("cache_key"));
        tasks.put(url, task);
        worker.execute(task);
    }

    public void stopCacheTask(String url) {
        CacheTask task = tasks.get(url);
        if (task != null) {
            task.writer.cancel();
        }
    }

    /** Bytes cached for the key (a cache key or a URL). */
    public long getVideoCacheSize(String key) {
        return cache == null ? 0 : cache.getCachedBytes(keys.getOrDefault(key, key), 0, C.LENGTH_UNSET);
    }

    public long getLimitBufferSize() {
        return config.limitBufferSize;
    }

    /** Caches one video up to the preload size, on the worker thread. */
    private final class CacheTask implements Runnable, CacheWriter.ProgressListener {
        final String url;
        final String contentId;
        final CacheWriter writer;
        private volatile boolean stored;
        private volatile long percent;

        CacheTask(String url, String contentId, String cacheKey) {
            this.url = url;
            this.contentId = contentId;
            writer = new CacheWriter(cacheFactory.createDataSource(),
                    new DataSpec.Builder().setUri(url).setKey(cacheKey).build(), null, this);
        }

        @Override
        public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
            percent = requestLength > 0 ? bytesCached * 100 / requestLength : 0;
            if (bytesCached >= config.limitBufferSize || bytesCached == requestLength) {
                stored = true;
                writer.cancel();
            }
        }

        @Override
        public void run() {
            try {
                writer.cache();
            } catch (IOException e) {
                // cancelled once the preload size is stored or by stopCacheTask, or the load failed
            }
            tasks.remove(url);
            if (stored) {
                Map<String, String> params = new HashMap<>();
                params.put("url", url);
                params.put("content_id", contentId);
                params.put("cache_percent", String.valueOf(percent));
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onCacheEvent(EVENT_CACHE_COMPLETED, params);
                    }
                });
            }
        }
    }

    /** Builds the cache settings; the ones the stand-in has no use for are accepted and dropped. */
    public static final class Build {
        private final Context context;
        private File cacheRoot;
        private long cacheSize;
        private long limitBufferSize;

        public Build(Context context) {
            this.context = context.getApplicationContext();
        }

        public Build setCacheRoot(File cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        public Build setCacheSize(long bytes) {
            this.cacheSize = bytes;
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
            return new VideoCacheConfig(context, cacheRoot, cacheSize, limitBufferSize);
        }
    }
}
