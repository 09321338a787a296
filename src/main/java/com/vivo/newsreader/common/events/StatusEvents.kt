package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Channels for title and subtitle text plus a Boolean loading flag.
 */
interface StatusEvents {
    val title: ChannelObservable<String>
    val subtitle: ChannelObservable<String>
    val loading: ChannelObservable<Boolean>
}
