package com.dalranix.github.view.log

import java.security.MessageDigest

/**
 * Cache keys: the MD5 of a URL as lower-case hex.
 */
object UrlHasher {
    fun hash(url: String): String =
        MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
