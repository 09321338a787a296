package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Int channels posted as the app comes back to the foreground and as it goes to the background.
 */
interface CountEvents {
    val toForeground: ChannelObservable<Int>
    val toBackground: ChannelObservable<Int>
}
