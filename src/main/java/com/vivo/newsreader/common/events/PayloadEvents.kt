package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Cache, draft and history channels, each an untyped HashMap<String, Any>.
 */
interface PayloadEvents {
    val cacheMap: ChannelObservable<HashMap<String, Any>>
    val draftMap: ChannelObservable<HashMap<String, Any>>
    val historyMap: ChannelObservable<HashMap<String, Any>>
}
