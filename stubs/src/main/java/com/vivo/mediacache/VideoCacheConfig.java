package com.vivo.mediacache;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the settings of vivo's video proxy cache (not available), as VideoProxyCacheManager.Build
 * makes them. Only the values the stand-in uses are kept.
 */
public final class VideoCacheConfig {
    final Context context;
    final File cacheRoot;
    final long cacheSize;
    final long limitBufferSize;

    VideoCacheConfig(Context context, File cacheRoot, long cacheSize, long limitBufferSize) {
        this.context = context;
        this.cacheRoot = cacheRoot;
        this.cacheSize = cacheSize;
        this.limitBufferSize = limitBufferSize;
    }
}
