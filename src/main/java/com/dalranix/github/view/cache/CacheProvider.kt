/*
 * Looks up cached bytes for a content URL. The URL is hashed into a key, and CacheManager is asked
 * for that key in memory first, then on disk. The first hit is returned, and the result is null
 * when both miss.
 */
package com.dalranix.github.view.cache

import android.content.Context
import com.dalranix.github.view.CacheEntry
import com.dalranix.github.view.config.CacheConfig
import com.dalranix.github.view.log.Logger
import com.dalranix.github.view.log.UrlHasher

object CacheProvider {
    fun readCache(ctx: Context, contentUrl: String): ByteArray?{
        val key = UrlHasher.hash(contentUrl)
        // The config is rebuilt on every call from the context's cache directory, so nothing is
        // kept between calls.
        val config = CacheConfig.Builder(ctx)
            .setCacheDir(ctx.cacheDir.absolutePath)
            .build()
        val memoryBytes = CacheManager.readMemory(key, config)
        if (memoryBytes != null) {
            Logger.debug("CacheProvider", "memory cache not null")
            return memoryBytes.bytes()
        }
        val diskBytes = CacheManager.readDisk(key, config)
        if (diskBytes != null) {
            Logger.debug("CacheProvider", "disk cache not null")
            return diskBytes.bytes()
        }

        return null
    }
}
