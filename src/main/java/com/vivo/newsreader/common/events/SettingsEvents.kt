package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Settings channels: named Boolean switches, the Float reading progress, the Int reading-time goal and the shown date.
 */
interface SettingsEvents {
    val switches: ChannelObservable<Map<String, Boolean>>
    val readingProgress: ChannelObservable<Float>
    val readingTime: ChannelObservable<Int>
    val shownDate: ChannelObservable<String>
}
