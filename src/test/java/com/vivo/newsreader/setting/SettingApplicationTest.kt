/*
 * Checks that running the framework application's setup and letting the main looper go idle
 * initialises the upgrade helper and binds the upgrade manager to a SettingApplication context. It
 * then sets a server version on the shared upgrade task manager and runs a version check. The
 * check must report exactly one status through the callback: the update flag set and version code
 * 1. The task manager is a process-wide singleton, so its server version is reset after every
 * test.
 */
package com.vivo.newsreader.setting

import android.os.Handler
import android.os.Looper
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.res.UpgradeCallback
import com.vivo.newsreader.res.UpgradeManager
import com.vivo.upgradelibrary.UpgrageModleHelper
import com.vivo.upgradelibrary.common.query.task.UpgradeTaskManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class SettingApplicationTest {

    @After
    fun reset() = UpgradeTaskManager.getInstance().setServerVersion(-1, 0, -1)

    @Test
    fun idleTimeSetUpReadiesTheUpdateCheck() {
        val app = RuntimeEnvironment.getApplication() as FrameApiApplication
        app.initApp()
        // Robolectric runs idle handlers only once a message has gone through the queue.
        Handler(Looper.getMainLooper()).post { }
        // Draining the looper runs the posted empty message, and with it the idle-time setup that
        // the next assertion depends on.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UpgrageModleHelper.getInstance().isInited())
        val manager = UpgradeManager.getInstance(app)!!
        // The manager must hold the setting application as its context, not just any Context.
        assertTrue(manager.context is SettingApplication)

        // The version check below is compared against this server version set on the singleton.
        UpgradeTaskManager.getInstance().setServerVersion(Long.MAX_VALUE, 1024, 1)
        val statuses = mutableListOf<Pair<Boolean, Int>>()
        manager.checkVersionUpgrade(0, object : UpgradeCallback {
            override fun onUpgradeStatus(isUpdate: Boolean, versionCode: Int) {
                statuses.add(isUpdate to versionCode)
            }

            override fun showUpgradeTip(isShow: Boolean, isBackKeyCreator: Boolean, upgradeTip: String) {}
        })
        // The status may be delivered through the main looper, so it is drained before asserting.
        // Comparing the whole list also proves the callback fired exactly once.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true to 1), statuses)
    }
}
