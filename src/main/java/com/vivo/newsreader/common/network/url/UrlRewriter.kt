package com.vivo.newsreader.common.network.url

import android.text.TextUtils
import androidx.collection.LruCache
import okhttp3.HttpUrl

class UrlRewriter {

    private val cache = LruCache<String, String>(100)

    /**
     * Moves [body] onto the scheme, host and port of [baseUrl], with the base path put in front
     * of its own path; the joined path is cached per base path and body path.
     *
     * @param baseUrl url whose scheme, host, port and path are used
     * @param body    url to rewrite, returned unchanged when either url is null
     */
    fun rewrite(baseUrl: HttpUrl?, body: HttpUrl?): HttpUrl? {
        // With either url null, body is returned as is.
        if (baseUrl == null || body == null) return body
        var bodyUrl = body
        var bodyBuilder = body.newBuilder()
        val urlEncodedPath = cache.get(cacheKey(baseUrl, bodyUrl))
        if (urlEncodedPath == null || urlEncodedPath.isEmpty()) {
            // first join baseUrl
            val pathSize = bodyUrl.pathSize
            if (pathSize > 0) {
                //移除所有原始path值
                for (i in 0 until pathSize) {
                    // Always removes index 0, because each removal shifts the rest down; this
                    // clears every segment.
                    bodyBuilder.removePathSegment(0)
                }
            }
            // join all path
            val allPathSegment = mutableListOf<String>()
            // Base segments go first, e.g. base /api/v1 and body /news/list give
            // /api/v1/news/list.
            allPathSegment.addAll(baseUrl.encodedPathSegments)
            allPathSegment.addAll(bodyUrl.encodedPathSegments)
            allPathSegment.forEach {
                bodyBuilder.addEncodedPathSegment(it)
            }
        } else {
            // join path
            val cachedPath = cache.get(cacheKey(baseUrl, bodyUrl))
            if (cachedPath != null) {
                bodyBuilder = bodyBuilder.encodedPath(cachedPath)
            }
        }

        // Scheme, host and port come from baseUrl; the query and fragment stay from body.
        bodyBuilder = bodyBuilder
            .scheme(baseUrl.scheme)
            .host(baseUrl.host)
            .port(baseUrl.port)

        bodyUrl = bodyBuilder.build()
        if (TextUtils.isEmpty(cache.get(cacheKey(baseUrl, body)))) {
            cache.put(cacheKey(baseUrl, body), bodyUrl.encodedPath)
        }
        return bodyUrl
    }

    private fun cacheKey(baseUrl: HttpUrl, body: HttpUrl?): String {
        // The key is the two encoded paths joined, e.g. "/api/v1" + "/news/list" gives
        // "/api/v1/news/list".
        return baseUrl.encodedPath + body?.encodedPath
    }
}
