package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Single Boolean channel that tells the back key was pressed; MainActivity posts it.
 */
interface KeyEvents {
    fun keyBack(): ChannelObservable<Boolean>
}
