/*
 * Declares one Boolean channel carrying the night-mode flag to its observers.
 */
package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

interface NightModeEvents {
    val nightMode: ChannelObservable<Boolean>
}
