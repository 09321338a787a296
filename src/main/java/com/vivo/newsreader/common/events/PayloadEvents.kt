package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Subscription channels, each an untyped HashMap<String, Any>: subscribe requests, the subscription state and its relayed copy.
 */
interface PayloadEvents {
    val subscribeRequest: ChannelObservable<HashMap<String, Any>>
    val subscribeStateRelayed: ChannelObservable<HashMap<String, Any>>
    val subscribeState: ChannelObservable<HashMap<String, Any>>
}
