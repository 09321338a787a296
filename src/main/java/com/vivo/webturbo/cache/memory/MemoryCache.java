/*
 * Byte-array cache contract keyed by string, with get, put and eviction of everything.
 */
package com.vivo.webturbo.cache.memory;

public interface MemoryCache {
    byte[] get(String key);

    void put(String key, byte[] data);

    void evictAll();
}
