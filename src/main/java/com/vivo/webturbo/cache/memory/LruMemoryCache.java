/*
 * Size-bounded byte-array cache kept in access order. With accessOrder set to true, each get or
 * put moves the entry to the tail, so the head is always the least recently used. put adds to a
 * running byte total, then trims from the head until the total fits the limit WebTurboConfig
 * reports at that moment. All map and total access happens under the instance lock.
 */
package com.vivo.webturbo.cache.memory;

import com.vivo.e.lifecycle.WebTurboConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 使用 byte[] 作为 value 的 LRU 内存缓存
 */
public class LruMemoryCache implements MemoryCache {

    private final LinkedHashMap<String, byte[]> cache =
            new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Running sum of the value lengths in bytes, kept equal to the sum over the map's entries.
     */
    private int size;

    public final byte[] get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            return cache.get(key);
        }
    }

    @Override
    public final void put(String key, byte[] data) {
        if (key == null || data == null) {
            throw new NullPointerException("key == null || value == null");
        }

        synchronized (this) {
            // The new size is added before the old one is removed. For key "a" at 10 bytes
            // replaced by 4 bytes, size goes +4 then −10, for a net 4.
            size += sizeOf(key, data);
            byte[] previous = cache.put(key, data);
            if (previous != null) {
                size -= sizeOf(key, previous);
            }
        }

        // Trimming runs outside the lock. Each pass of the loop takes the lock again and rechecks,
        // so a put from another thread in between is still accounted for.
        trimToSize(WebTurboConfig.getInstance().getMemoryCacheSize());
    }

    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                if (size < 0 || (cache.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }

                // With a limit of 100 and entries a (60, oldest) and b (50), the total 110 evicts
                // a and leaves 50, which stops the loop.
                if (size <= maxSize || cache.isEmpty()) {
                    return;
                }

                Map.Entry<String, byte[]> toEvict = cache.entrySet().iterator().next();
                if (toEvict == null) {
                    return;
                }

                String key = toEvict.getKey();
                byte[] value = toEvict.getValue();
                cache.remove(key);
                size -= sizeOf(key, value);
            }
        }
    }

    @Override
    public void evictAll() {
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    /**
     * Only the value length counts. Keys add nothing to the size.
     */
    private int sizeOf(String key, byte[] data) {
        return data.length;
    }
}
