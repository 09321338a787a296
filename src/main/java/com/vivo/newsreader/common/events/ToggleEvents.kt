package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Event channels for an enabled flag and a visible flag, both Boolean.
 */
interface ToggleEvents {
    val enabled: ChannelObservable<Boolean>
    val visible: ChannelObservable<Boolean>
}
