/*
 * Models a refresh's states: idle, refreshing with a boolean flag, and finished.
 */
package com.vivo.newsreader.subscribe.widget.swipeRefresh

/**
 * @Description 刷新状态
 */
sealed class RefreshState{
    object Idle:RefreshState()
    class Refreshing(val refreshing: Boolean):RefreshState()
    object Finished:RefreshState()
}
