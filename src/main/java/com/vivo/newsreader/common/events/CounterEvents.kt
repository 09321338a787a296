package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Three independent Int channels for the total, unread and badge counts.
 */
interface CounterEvents {
    val total: ChannelObservable<Int>
    val unread: ChannelObservable<Int>
    val badge: ChannelObservable<Int>
}
