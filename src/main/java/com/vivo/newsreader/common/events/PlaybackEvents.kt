package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Boolean playing state and Int progress, each on its own channel.
 */
interface PlaybackEvents {
    val playing: ChannelObservable<Boolean>
    val progress: ChannelObservable<Int>
}
