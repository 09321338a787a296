package com.dalranix.github.view.cache

import android.util.LruCache
import com.dalranix.github.view.CacheEntry
import com.dalranix.github.view.config.CacheConfig
import java.io.File

/**
 * FastWebView's two cache tiers: a memory LRU, then files under the config's cache directory
 * (one file per key holding the body, one beside it holding the MIME type).
 */
object CacheManager {
    private const val DIR = "fastwebview"
    private var memory: LruCache<String, CacheEntry>? = null

    @Synchronized
    private fun memory(config: CacheConfig): LruCache<String, CacheEntry> =
        memory ?: object : LruCache<String, CacheEntry>(config.memoryCacheSize) {
            override fun sizeOf(key: String, value: CacheEntry) = value.bytes().size
        }.also { memory = it }

    private fun file(key: String, config: CacheConfig) = File(File(config.cacheDir, DIR), key)

    fun readMemory(key: String, config: CacheConfig): CacheEntry? = memory(config).get(key)

    /**
     * A disk hit is also kept in memory for the next read.
     */
    fun readDisk(key: String, config: CacheConfig): CacheEntry? {
        val body = file(key, config)
        val type = File(body.path + ".type")
        if (!body.isFile || !type.isFile) return null
        return CacheEntry(body.readBytes(), type.readText()).also { memory(config).put(key, it) }
    }

    fun write(key: String, entry: CacheEntry, config: CacheConfig) {
        memory(config).put(key, entry)
        val body = file(key, config)
        body.parentFile?.mkdirs()
        body.writeBytes(entry.bytes())
        File(body.path + ".type").writeText(entry.mimeType)
    }
}
