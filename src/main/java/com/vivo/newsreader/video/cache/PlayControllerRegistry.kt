/*
 * Keeps a process-wide list of VideoPlayController instances; register appends even duplicates,
 * unregister removes one matching entry, and getControllers returns the live list itself.
 */
package com.vivo.newsreader.video.cache

/**
 * Description : VideoPlayController注册表
 *
 * 用于管理已注册的播放控制器
 */
object PlayControllerRegistry {

    private val controllers = ArrayList<VideoPlayController>()

    fun getControllers(): ArrayList<VideoPlayController> = controllers

    fun register(controller: VideoPlayController) {
        controllers.add(controller)
    }

    fun unregister(controller: VideoPlayController) {
        controllers.remove(controller)
    }
}
