/*
 * Playback commands a widget can issue; MusicWidgetManager's controlCallback implements them.
 */
package com.vivo.newsreader.article.musicwidget

interface MusicControl {

    /**
     * 播放
     */
    fun play()

    /**
     * 暂停
     */
    fun pause()

    /**
     * 下一首
     */
    fun next()

    /**
     * 上一首
     */
    fun previous()

    /**
     * 拖动进度条
     */
    fun seek(position: Long)
}
