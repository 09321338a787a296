/*
 * Declares one Boolean channel carrying whether a refresh is in progress.
 */
package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

interface RefreshEvents {
    val refreshing: ChannelObservable<Boolean>
}
