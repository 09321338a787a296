package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Single Boolean visibility channel; ToggleEvents declares a property of the same name.
 */
interface VisibilityEvents {
    val visible: ChannelObservable<Boolean>
}
