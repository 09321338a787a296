package com.vivo.newsreader.push

import com.vivo.newsreader.frameapi.application.BaseModuleApplication
import com.vivo.newsreader.log.NewsLog

/**
 * The push module. Its messages reach push/receiver/NewsPushMessageReceiver, which the manifest
 * registers, so the module has nothing of its own to start.
 */
class PushApplication : BaseModuleApplication() {

    override fun onCreate() {
        super.onCreate()
        NewsLog.debug("PushApplication", "onCreate")
    }
}
