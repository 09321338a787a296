package com.vivo.newsreader.subscribe.model

/**
 * Payload of the author list answers (recommended authors, my subscriptions).
 */
class SubscribeData<T> {
    var authors: T? = null
}
