/*
 * Wraps one ExoPlayer-backed UnitedPlayer that plays one video at a time and forwards selected
 * player events to callbacks supplied with each play call. play stores the PlayerParams, the
 * optional bean and all callbacks, so later events and log lines refer to the most recent play;
 * the listeners skip their callback while currentParams is null. A main-thread Handler drives a
 * once-per-second progress loop that play and resume start and that pause and errors stop. With
 * useProxyCache set, a listener on the proxy cache manager reports cache completion, while
 * stopCaching and hasCache query that manager by the current play URL.
 */
package com.vivo.newsreader.video.cache

import android.os.Handler
import android.os.Looper
import com.vivo.mediacache.VideoProxyCacheManager
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.audiofocus.AudioFocusManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.model.VideoListBean
import com.vivo.playersdk.common.Constants
import com.vivo.playersdk.model.PlayerParams
import com.vivo.playersdk.player.UnitedPlayer
import com.vivo.playersdk.player.base.IPlayerListener

/**
 * Description : 基于UnitedPlayer封装的播放控制类, 并提供必要的调试信息
 * <p>
 * @param useProxyCache 是否使用视频代理缓存库来监听缓存事件
 */
class VideoPlayController(private val useProxyCache: Boolean = false) {
    companion object {
        private const val TAG = "VideoPlayController"
    }

    /**
     * Only play writes these, and no method here clears them, so they keep the last play's values
     * after pause or reset.
     */
    var currentBean: VideoListBean? = null
        private set
    var currentParams: PlayerParams? = null
        private set
    /**
     * Every play call replaces all of these callbacks, so leaving one out there clears the earlier
     * one; the private setters make play the only writer.
     */
    var onErrorCallback: ((Int, String?, PlayerParams, VideoListBean?) -> Unit)? = null
        private set
    var onStartCallback: ((PlayerParams, VideoListBean?) -> Unit)? = null
        private set
    var onPausedCallback: ((PlayerParams) -> Unit)? = null
        private set
    var onBufferHighCallback: ((PlayerParams) -> Unit)? = null
        private set
    var onCacheCompleteCallback: (() -> Unit)? = null
        private set
    var onProgressCallback: ((Long) -> Unit)? = null
        private set
    var onBufferingStartCallback: ((PlayerParams) -> Unit)? = null
        private set
    /**
     * This must come before the player property, because Kotlin runs property initializers in
     * declaration order and the constructor below reads this config.
     */
    private val playerConfig = PlayerParams().apply {
        setUseCustomLoadControl(true)
    }
    /**
     * The player is built once per controller and reused across play calls; its listeners read
     * currentParams when an event arrives rather than capturing it here.
     */
    val player = UnitedPlayer(BaseApplication.instance.applicationContext, Constants.PlayerType.EXO_PLAYER, playerConfig).apply {
        setPlayWhenReady(true)
        setScreenOnWhilePlaying(true)
        setLooping(true)
        setBufferDurationRange(5000, 10000)
        // 播放器基础状态回调: 包括缓冲状态变更、播放状态变更等
        addPlayListener(object : IPlayerListener{
            override fun onReleased() {
                NewsLog.debug(TAG, "onReleased:: ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}")
            }
            override fun onCmd(cmd: Constants.PlayCMD?) {
                NewsLog.debug(TAG, "onCmd:: ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}:: ${cmd?.name}")
            }
            override fun onBufferingUpdate(percent: Int) {
                NewsLog.debug(TAG, "onBufferingUpdate ::$percent :: ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}")
            }

            override fun onError(errorCode: Int, panelMsg: String?, map: MutableMap<String, Any>?) {
                NewsLog.debug(TAG, "onError:: ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}:: $errorCode :: $panelMsg")
                // Pausing first also stops the progress loop, so no position ticks follow an
                // error; the error callback fires only if a play has set currentParams.
                this@VideoPlayController.pause()
                currentParams?.let { onErrorCallback?.invoke(errorCode, panelMsg, it, currentBean) }
            }

            override fun onStateChanged(state: Constants.PlayerState?) {
                NewsLog.debug(TAG, "onStateChanged:: ${state?.name}:${state?.ordinal}:: ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}")
                // Only these three states reach callbacks; every other state is just logged.
                when (state) {
                    Constants.PlayerState.BEGIN_PLAY -> {
                        currentParams?.let { onStartCallback?.invoke(it, currentBean) }
                    }
                    Constants.PlayerState.PAUSED -> {
                        currentParams?.let { onPausedCallback?.invoke(it) }
                    }
                    Constants.PlayerState.BUFFERING_START -> {
                        currentParams?.let { onBufferingStartCallback?.invoke(it) }
                    }
                    else -> {
                    }
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                NewsLog.debug(TAG, "onVideoSizeChanged:: $width:$height")
            }

            override fun onTrackChanged(type: Int) {
                NewsLog.debug(TAG, "onTrackChanged:: $type")
            }

            override fun onBufferingSpeedUpdate(bytesPerSecond: Long) {
                NewsLog.debug(TAG, "onBufferingSpeedUpdate:: $bytesPerSecond")
            }

        })
        // 播放器缓冲水位回调
        setOnBufferChangedListener { player, state ->
            NewsLog.debug(TAG, "OnBufferChangedListener:: $state::${currentParams?.playUrl}")
            // Only the high level triggers a callback; the low level does nothing, and the
            // listener returns true for every state.
            when (state) {
                Constants.BufferLevelState.BUFFER_LEVEL_HIGH -> {
                    currentParams?.let { onBufferHighCallback?.invoke(it) }
                }
                Constants.BufferLevelState.BUFFER_LEVEL_LOW -> {
                }
            }
            return@setOnBufferChangedListener true
        }
        // The flag is read during construction, so only controllers created with useProxyCache
        // true attach this listener, and it is set on the shared VideoProxyCacheManager instance
        // rather than on this player.
        if (useProxyCache) {
            // 监听视频代理缓存事件
            VideoProxyCacheManager.getInstance().setGlobalProxyCacheListener {event, params ->
                val cachePercent = params["cache_percent"]
                val url = params["url"]
                val cacheKey = params["content_id"]
                // 事件 6、8 时回调 onCacheComplete
                if (event == 6 || event == 8) {
                    onCacheCompleteCallback?.invoke()
                }
            }
        }
    }

    /**
     * Posting to the main looper means the progress callbacks run on the main thread whichever
     * thread calls play or resume.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val progressTask = object : Runnable {
        override fun run() {
            // The task re-posts itself one second later only while a progress callback exists;
            // with none set, it ends after one run without calling anything.
            onProgressCallback?.let {
                it(currentPositionSeconds)
                mainHandler.postDelayed(this, 1000)
            }
        }
    }
    /**
     * Integer division of the player's millisecond position, so 2999 ms reports 2 seconds.
     */
    val currentPositionSeconds get() = player.currentPosition / 1000

    fun play(
        playerParams: PlayerParams,
        bean: VideoListBean? = null,
        onError: ((Int, String?, PlayerParams, VideoListBean?) -> Unit)? = null,
        onStart: ((PlayerParams, VideoListBean?) -> Unit)? = null,
        onPaused: ((PlayerParams) -> Unit)? = null,
        onBufferHigh: ((PlayerParams) -> Unit)? = null,
        onCacheComplete: (() -> Unit)? = null,
        onProgress: ((Long) -> Unit)? = null,
        onBufferingStart: ((PlayerParams) -> Unit)? = null
    ) {
        NewsLog.debug(TAG, "play :: ${playerParams.title} : ${playerParams.cacheKey} : ${playerParams.playUrl}")
        // Audio focus is requested before the new source opens and is given back only in reset.
        AudioFocusManager.requestFocus()
        player.openPlay(playerParams)
        currentParams = playerParams
        currentBean = bean
        onErrorCallback = onError
        onStartCallback = onStart
        onPausedCallback = onPaused
        onBufferHighCallback = onBufferHigh
        onCacheCompleteCallback = onCacheComplete
        onProgressCallback = onProgress
        onBufferingStartCallback = onBufferingStart
        // The loop restarts here, so the new play reports progress through its own callback with
        // no leftover loop from the previous play.
        startProgressUpdates()
    }

    fun resume() {
        NewsLog.debug(TAG, "resume ::  ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}")
        // If the player is already playing, nothing happens, and the progress loop is not
        // restarted either.
        if (!player.isPlaying) {
            NewsLog.debug(TAG, "start player")
            player.start()
            startProgressUpdates()
        }
    }

    private fun startProgressUpdates() {
        // Removing pending runs first keeps a single loop; posting without it would deliver two
        // ticks per second.
        stopProgressUpdates()
        mainHandler.post(progressTask)
    }

    private fun stopProgressUpdates() {
        mainHandler.removeCallbacks(progressTask)
    }

    fun pause() {
        NewsLog.debug(TAG, "pause ::  ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}")
        player.pause()
        // This stops onProgress from firing while paused; resume or play starts it again.
        stopProgressUpdates()
    }

    fun stopCaching() {
        NewsLog.debug(TAG, "stopCacheTask:${currentParams?.playUrl}")
        // Nothing happens if no play has set params or if the params carry no URL.
        currentParams?.playUrl?.let {
            VideoProxyCacheManager.getInstance().stopCacheTask(it)
        }
    }

    /**
     * 挂起或恢复播放器缓冲
     *
     * @param flag true: 挂起缓冲, false: 恢复缓冲
     */
    fun setSuspendBuffering(flag: Boolean) {
        NewsLog.debug(TAG, "setSuspendBuffering:flag=$flag")
        player.setSuspendBuffering(flag)
    }

    fun isSuspendBuffering() = player.suspendBuffering

    fun seekTo(positionSeconds: Long) {
        NewsLog.debug(TAG, "seekTo :: ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}, progress :: $positionSeconds")
        // The player takes milliseconds, so seeking to 12 seconds passes 12000.
        player.seekTo(positionSeconds * 1000)
    }

    fun isPlaying() = player.isPlaying

    fun reset() {
        NewsLog.debug(TAG, "reset ::  ${currentParams?.title} : ${currentParams?.cacheKey} : ${currentParams?.playUrl}")
        // Resets the player and gives up audio focus. currentParams, the bean, the callbacks and the
        // progress loop are kept.
        player.reset()
        AudioFocusManager.abandonFocus()
    }

    fun hasCache(): Boolean {
        var cachePercent = 0L
        currentParams?.playUrl?.let { url ->
            cachePercent = VideoProxyCacheManager.getInstance().getVideoCacheSize(url)
            NewsLog.debug(TAG, "hasCache :: $url, cachePercent :: $cachePercent")
        }
        // The result is true only when the manager reports a size above zero for the current URL;
        // with no current URL the value stays 0 and the result is false.
        return cachePercent > 0
    }
}
