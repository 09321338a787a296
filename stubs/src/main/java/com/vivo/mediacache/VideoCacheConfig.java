package com.vivo.mediacache;

/**
 * Stand-in for the settings of vivo's video proxy cache (not available), as VideoProxyCacheManager.Build
 * makes them. Only the values the stand-in uses are kept.
 */
public final class VideoCacheConfig {
    final long limitBufferSize;

    VideoCacheConfig(long limitBufferSize) {
        this.limitBufferSize = limitBufferSize;
    }
}
