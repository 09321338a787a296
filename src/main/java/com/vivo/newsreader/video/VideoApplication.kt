/*
 * Initialises the module's video playback and caching, and limits how many video detail screens
 * stay open. onCreate sets up the player SDK, builds and installs the proxy cache config, then
 * sets player-wide flags and creates the store stack. Activity callbacks push each created
 * VideoDetailActivity and remove it again on destroy. When three are already held, the oldest one
 * is finished first. Moving to background pauses registered controllers that are playing, and
 * stops caching and suspends buffering on every registered controller.
 */
package com.vivo.newsreader.video

import android.app.Activity
import android.os.Bundle
import com.vivo.mediacache.VideoProxyCacheManager
import com.vivo.mediacache.utils.StorageUtils
import com.vivo.newsreader.frameapi.application.BaseModuleApplication
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.video.view.VideoDetailActivity
import com.vivo.playersdk.common.PlaySDKConfig
import java.util.Stack

class VideoApplication : BaseModuleApplication() {
    companion object {
        const val TAG = "VideoApplication"
    }

    /**
     * Null until onCreate runs; the activity callbacks use safe calls, so while it is null they
     * change nothing.
     */
    var store: Stack<VideoDetailActivity>? = null
    override fun onCreate() {
        super.onCreate()
        PlaySDKConfig.getInstance().init(this)
        val cacheDir = StorageUtils.getVideoCacheDir(applicationContext)
        NewsLog.debug(TAG, "cacheDir = $cacheDir")
        val videoCacheConfig =
            VideoProxyCacheManager.Build(applicationContext)
                .setCacheRoot(cacheDir)
                .setCacheSize(500L * 1024L * 1024L)
                .setFlowControl(true)
                .setLimitBufferSize(800L * 1024L)
                .setAutoClean(true)
                .setUseBlockingProxy(true)
                .setExpiredTime(1471228928L)
                .setMp4Enable(true)
                .setIgnoreHeader(true)
                .setUseOkHttp(true)
                .setSupportHttp2(false)
                .setSupportProxy(true)
                .setTimeOut(10000, 10000, 30000)
                .buildConfig()
        VideoProxyCacheManager.getInstance().initConfig(videoCacheConfig)

        PlaySDKConfig.getInstance().setDebugLogEnabled(true)
        PlaySDKConfig.getInstance().setReusePlayer(true)
        PlaySDKConfig.getInstance().setUseBlockingProxy(true)
        // Created after the cache and player setup, as the last step of onCreate.
        store = Stack()
    }

    override fun onForegroundToBackground() {
        // 切后台时，停掉播放中的视频
        super.onForegroundToBackground()
        NewsLog.debug(TAG, "onForegroundToBackground")
        // Null entries in the registry are skipped by the safe calls. Only playing controllers are
        // paused, but caching stops and buffering is suspended on every registered controller.
        for (controller in PlayControllerRegistry.getControllers()) {
            if (controller?.isPlaying() == true) {
                NewsLog.debug(TAG, "onForegroundToBackground, to pause all playing video again")
                controller.pause()
            }
            controller?.stopCaching()
            controller?.setSuspendBuffering(true)
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityCreated(activity, bundle)
        if (activity is VideoDetailActivity) {
            // A null store counts as empty. removeAt(0) takes the oldest pushed screen and
            // finishes it, so at most three stay held.
            if ((store?.size ?: 0) >= 3) {
                store?.removeAt(0)?.finish()
            }
            store?.push(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        if (activity is VideoDetailActivity) {
            // Removes by equality; if the screen was already dropped by removeAt in
            // onActivityCreated, this leaves the stack unchanged.
            store?.remove(activity)
        }
    }
}
