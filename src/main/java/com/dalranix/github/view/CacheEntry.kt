package com.dalranix.github.view

/**
 * One cached web resource: its bytes and MIME type.
 */
class CacheEntry(private val data: ByteArray, val mimeType: String) {
    fun bytes(): ByteArray = data
}
