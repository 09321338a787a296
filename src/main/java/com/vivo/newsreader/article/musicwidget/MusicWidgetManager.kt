/*
 * Process-wide singleton linking article voice playback to an external music widget. Playback code
 * pushes track info, status and progress through the update methods, which forward them to
 * remoteCallback; info and status are also cached so MusicWidgetService can replay them when a
 * widget registers. Widget commands come back through controlCallback, hop onto the main thread
 * and drive ArticleVoiceManager. A failing remote call is only logged.
 */
package com.vivo.newsreader.article.musicwidget

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.log.NewsLog

class MusicWidgetManager private constructor() {
    var musicData: MusicWidgetData? = null
    var playbackStatus: PlaybackStatus? = null
    var statusCode = 0

    /**
     * Null until the service registers a widget; cleared again on unbind, after which updates skip
     * the forward.
     */
    var remoteCallback //控制音乐组件界面的回调
        : INewsReaderCallBack? = null

    /**
     * 对音乐组件界面的控制
     */
    val controlCallback = object : MusicControl {

        // Each command is posted to the main looper, so it runs after the binder call returns;
        // play, pause, next and previous first set the article preload count to 3.
        override fun play() {
            mainHandler.post {
                NewsLog.debug(TAG, "play ArticleVoiceManager.mOpenArticleRead=" + ArticleVoiceManager.isOpenArticleRead())
                ArticleDataManager.setPreloadCount(3)
                ArticleVoiceManager.clickMusicWidgetPlayView()
            }
        }

        override fun pause() {
            mainHandler.post {
                NewsLog.debug(TAG, "pause ArticleVoiceManager.mOpenArticleRead=" + ArticleVoiceManager.isOpenArticleRead())
                ArticleDataManager.setPreloadCount(3)
                ArticleVoiceManager.clickMusicWidgetPauseView()
            }

        }

        override fun next() {
            mainHandler.post {
                NewsLog.debug(TAG, "next ArticleVoiceManager.mOpenArticleRead=" + ArticleVoiceManager.isOpenArticleRead())
                ArticleDataManager.setPreloadCount(3)
                ArticleVoiceManager.clickMusicWidgetNextView()
            }
        }

        override fun previous() {
            mainHandler.post {
                NewsLog.debug(TAG, "previous ArticleVoiceManager.mOpenArticleRead=" + ArticleVoiceManager.isOpenArticleRead())
                ArticleDataManager.setPreloadCount(3)
                ArticleVoiceManager.clickMusicWidgetPreviousView()
            }
        }

        override fun seek(position: Long) {
            mainHandler.post {
                NewsLog.debug(TAG, "seek:$position")
            }
        }
    }


    /**
     * Null input is ignored and keeps the old cache. With closeVoice true the cache still takes
     * mData but the widget gets an empty MusicWidgetData, so a later registerCallback replays the
     * real track.
     */
    fun updateInfo(mData: MusicWidgetData?, closeVoice: Boolean) {
        if (mData == null) {
            return
        }
        musicData = mData
        NewsLog.debug(TAG, "updateInfo: $mData; closeVoice=$closeVoice")
        try {
            if (closeVoice) {
                remoteCallback?.onTitleChanged(Gson().toJson(MusicWidgetData()))
            } else {
                remoteCallback?.onTitleChanged(Gson().toJson(mData))
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "updateInfo Exception: $e")
        }
    }

    /**
     * Null is ignored. Name (PLAY or PAUSE) and code are forwarded first, then cached even if the
     * remote call threw, so registration can replay them.
     */
    fun updateStatus(status: PlaybackStatus?, mCode: Int) {
        if (status == null) {
            return
        }
        NewsLog.debug(TAG, "updateStatus:${status.name}  && code: $mCode")
        try {
            remoteCallback?.onProgressChanged(status.name, mCode)
        } catch (e: Exception) {
            NewsLog.error(TAG, "updateStatus Exception: $e")
        }
        playbackStatus = status
        statusCode = mCode
    }

    private var lastProgressTime = 0L
    fun updateProgress(progress: Long) {
        val currentTimeMillis = System.currentTimeMillis()
        // Throttle: after a send at t=5000, calls at 5400 and 6000 are dropped and 6001 is
        // forwarded. The first call passes because the stamp starts at 0, and the stamp advances
        // even if the callback throws.
        if (currentTimeMillis - lastProgressTime > 1000) { //每秒钟回调一次
            NewsLog.debug(TAG, "updateProgress:$progress")
            try {
                remoteCallback?.onTimeChanged(progress)
            } catch (e: Exception) {
                NewsLog.error(TAG, "updateProgress Exception: $e")
            }
            lastProgressTime = currentTimeMillis
        }

    }

    companion object {
        private const val TAG = "MusicWidgetManager"

        val instance: MusicWidgetManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MusicWidgetManager() }
    }

    /**
     * Main-looper handler, so commands run on the UI thread whatever binder thread received them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
}
