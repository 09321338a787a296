/*
 * Exposes an integer status stream through a ChannelObservable.
 */
package com.vivo.newsreader.common.ui

import com.vivo.newsreader.livedatabus.ChannelObservable

interface StatusSource {
    val statusLiveData: ChannelObservable<Int>
}
