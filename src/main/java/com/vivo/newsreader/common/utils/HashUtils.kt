/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as lowercase hex.
 */
package com.vivo.newsreader.common.utils

import com.vivo.newsreader.log.NewsLog
import java.security.MessageDigest

fun sha256Hex(content: String): String {
    return try {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(content.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in bytes) {
            // Each byte is masked to 0..255 and left-padded to two digits, so 0x0A becomes "0a".
            val v = b.toInt() and 0xFF
            val h = Integer.toHexString(v)
            if (h.length < 2) sb.append('0')
            sb.append(h)
        }
        sb.toString()
    } catch (e: Exception) {
        NewsLog.error("HashUtils", "encodeByM5 error: " + e.message)
        // On failure the input is returned unchanged rather than a hash.
        content
    }
}
