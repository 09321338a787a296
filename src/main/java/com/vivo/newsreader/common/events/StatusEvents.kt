package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * The detail page posts articleSwitchFinished as it closes without a transition (the list pages then
 * play their return animation), beside a subtitle and a Boolean loading channel.
 */
interface StatusEvents {
    val articleSwitchFinished: ChannelObservable<String>
    val subtitle: ChannelObservable<String>
    val loading: ChannelObservable<Boolean>
}
