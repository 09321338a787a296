package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Int channels for the current page index and the page count.
 */
interface CountEvents {
    val pageIndex: ChannelObservable<Int>
    val pageCount: ChannelObservable<Int>
}
