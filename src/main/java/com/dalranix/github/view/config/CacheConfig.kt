package com.dalranix.github.view.config

import android.content.Context

/**
 * Where FastWebView keeps cached resources on disk, and how many bytes it keeps in memory.
 */
class CacheConfig private constructor(val cacheDir: String, val memoryCacheSize: Int) {

    class Builder(context: Context) {
        private var cacheDir: String = context.cacheDir.absolutePath
        private var memoryCacheSize: Int = DEFAULT_MEMORY_CACHE_SIZE

        fun setCacheDir(cacheDir: String): Builder {
            this.cacheDir = cacheDir
            return this
        }

        fun build(): CacheConfig = CacheConfig(cacheDir, memoryCacheSize)
    }

    companion object {
        const val DEFAULT_MEMORY_CACHE_SIZE = 8 * 1024 * 1024
    }
}
