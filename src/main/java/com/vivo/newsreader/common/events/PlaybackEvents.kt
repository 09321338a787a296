package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Whether a network is available (Boolean) and the network type (Int), each on its own channel.
 */
interface PlaybackEvents {
    val networkAvailable: ChannelObservable<Boolean>
    val networkType: ChannelObservable<Int>
}
