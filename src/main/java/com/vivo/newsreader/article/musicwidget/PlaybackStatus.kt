/*
 * Playback states as singleton objects; name is the string forwarded to the widget.
 */
package com.vivo.newsreader.article.musicwidget

open class PlaybackStatus(val name: String) {

    /**
     * 播放
     */
    object PlayState : PlaybackStatus("PLAY")

    /**
     * 暂停
     */
    object PauseState : PlaybackStatus("PAUSE")
}
