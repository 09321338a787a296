package com.vivo.newsreader.article.voice.listener

/**
 * Events that subclasses of BaseMediaPlayer report through playerCallback.
 */
interface MediaPlayerCallback {
    fun onReady()
    fun onStartPlay()
    /**
     * The progress animator passes playedTime / getDuration(), a 0..1 fraction.
     */
    fun onPlayPercent(percent: Float)
    fun onPause()
    fun onResume()
    fun onReset()
    fun onCompletion()
    fun onError(errorCode: Int, errorMessage: String)
}
