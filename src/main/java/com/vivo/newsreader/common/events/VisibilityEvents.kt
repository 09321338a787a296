package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Single Boolean channel for a double tap on the Video tab, which VideoListFragment observes.
 */
interface VisibilityEvents {
    val videoTabDoubleClicked: ChannelObservable<Boolean>
}
