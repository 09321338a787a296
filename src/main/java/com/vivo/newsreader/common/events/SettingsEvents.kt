package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Settings channels: named Boolean switches, Float scale, Int size and a language string.
 */
interface SettingsEvents {
    val switches: ChannelObservable<Map<String, Boolean>>
    val fontScale: ChannelObservable<Float>
    val fontSize: ChannelObservable<Int>
    val language: ChannelObservable<String>
}
