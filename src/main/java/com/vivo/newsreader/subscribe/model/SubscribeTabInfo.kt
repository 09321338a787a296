/*
 * Describes one subscribe tab by id, name and tag, with zero or empty defaults.
 */
package com.vivo.newsreader.subscribe.model

data class SubscribeTabInfo(
    val tabId: Int = 0,
    val tabName: String = "",
    val tabTag: String = ""
)
