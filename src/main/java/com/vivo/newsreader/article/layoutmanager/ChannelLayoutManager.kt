/*
 * Lets a channel list pick scroll targets from how much its edge items show.
 */
package com.vivo.newsreader.article.layoutmanager

interface ChannelLayoutManager {
    fun getNextScrollPosition(targetVisiblePercent: Float): Int
    fun getPrevScrollPosition(targetVisiblePercent: Float): Int
    fun getFirstVisiblePosition(): Int
    fun getLastVisiblePosition(): Int
}
