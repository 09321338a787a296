package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Three independent Int channels for the article font size, the texture and the layout mode (1 list, 2 flip).
 */
interface CounterEvents {
    val fontSize: ChannelObservable<Int>
    val texture: ChannelObservable<Int>
    val layoutMode: ChannelObservable<Int>
}
