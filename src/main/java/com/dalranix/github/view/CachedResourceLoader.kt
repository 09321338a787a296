/*
 * CachingWebViewClient calls isCacheable first and calls load only for URLs it accepts. load keys
 * both cache tiers by UrlHasher's MD5 of the full URL, so two URLs that differ only in their query
 * string are cached as separate entries.
 */
package com.dalranix.github.view

import android.webkit.MimeTypeMap
import com.dalranix.github.view.cache.CacheManager
import com.dalranix.github.view.config.CacheConfig
import com.dalranix.github.view.log.Logger
import com.dalranix.github.view.log.UrlHasher
import com.vivo.v5.webkit.WebResourceResponse
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Answers a static resource from memory, then disk, then the network; what the network returns
 * with status 200 is kept in both tiers. Anything else is left to the web view (null).
 */
internal class CachedResourceLoader(private val config: CacheConfig) {

    fun isCacheable(url: String): Boolean =
        url.startsWith("http") && MimeTypeMap.getFileExtensionFromUrl(url).lowercase() in CACHEABLE

    fun load(url: String, headers: Map<String, String>?): WebResourceResponse? {
        val key = UrlHasher.hash(url)
        // This is an Elvis chain. A disk hit is promoted to memory inside readDisk, and a fetched
        // entry is written to both tiers. load returns null only when fetch also gives null.
        val entry = CacheManager.readMemory(key, config)
            ?: CacheManager.readDisk(key, config)
            ?: fetch(url, headers)?.also { CacheManager.write(key, it, config) }
            ?: return null
        return WebResourceResponse(entry.mimeType, "UTF-8", ByteArrayInputStream(entry.bytes()))
    }

    private fun fetch(url: String, headers: Map<String, String>?): CacheEntry? {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            // A header of "text/css; charset=utf-8" becomes "text/css". With no Content-Type, the
            // MIME type is looked up from the URL's extension, and "application/octet-stream" is
            // the last fallback.
            val mimeType = connection.contentType?.substringBefore(';')?.trim()
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))
                ?: "application/octet-stream"
            CacheEntry(connection.inputStream.use { it.readBytes() }, mimeType)
        } catch (e: Exception) {
            Logger.info("FastWebView", "fetch $url failed: $e")
            null
        } finally {
            // The finally block also runs on the early non-200 return, so every path disconnects.
            connection.disconnect()
        }
    }

    companion object {
        private val CACHEABLE = setOf(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "ico", "woff", "woff2", "ttf", "otf"
        )
    }
}
