/*
 * Module application that, after normal start-up, defers upgrade setup until the main thread's
 * message queue goes idle.
 */
package com.vivo.newsreader.setting

import android.os.Looper
import com.vivo.newsreader.frameapi.application.BaseModuleApplication
import com.vivo.newsreader.res.UpgradeManager

class SettingApplication : BaseModuleApplication() {

    override fun onCreate() {
        super.onCreate()

        initUpgrade()
    }

    private fun initUpgrade() {
        Looper.getMainLooper().queue.addIdleHandler {
            val upgradeManager = UpgradeManager.getInstance(this)
            upgradeManager?.initUpgrade()
            // Returning false removes the idle handler, so upgrade setup runs only once.
            false
        }
    }
}
