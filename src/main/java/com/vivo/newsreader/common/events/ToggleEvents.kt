package com.vivo.newsreader.common.events

import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Login-state channels: AccountManager posts loggedIn, and NewsReaderApplication relays each value to loggedInRelayed.
 */
interface ToggleEvents {
    val loggedInRelayed: ChannelObservable<Boolean>
    val loggedIn: ChannelObservable<Boolean>
}
