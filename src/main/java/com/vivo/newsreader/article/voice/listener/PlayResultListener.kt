package com.vivo.newsreader.article.voice.listener

/**
 * Playback events for the article voice player, delivered by BaseMediaPlayer.
 */
interface PlayResultListener {
    fun onStart()
    /**
     * Receives percent times getDuration(), a position in the duration's units.
     */
    fun onProgress(progress: Float)
    fun onComplete()
    fun onError(errorCode: Int, errorMessage: String)
}
