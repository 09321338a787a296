/*
 * Checks BaseLazyFragment through CountingFragment, which counts lazyLoad calls and records each
 * night-mode value it is told about while hosted in BaseActivityTest.TitledActivity. The test
 * expects one load per view and one report per actual change of mode.
 */
package com.vivo.newsreader.common.base.view.fragment

import android.content.res.Configuration
import android.provider.Settings
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.view.activity.BaseActivityTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseLazyFragmentTest {

    class CountingFragment : BaseLazyFragment() {
        var loads = 0
        val nightModes = mutableListOf<Boolean>()
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun lazyLoad() { loads++ }
        override fun onFoldStateChanged(isFold: Boolean) {}
        override fun onOrientationChange(isPortrait: Boolean) {}
        override fun onFoldStateRefresh() {}
        override fun onNightModeChanged(isNightMode: Boolean) { nightModes += isNightMode }
    }

    @Test
    fun loadsOncePerViewAndHearsEachNightModeSwitchOnce() {
        val controller = Robolectric.buildActivity(BaseActivityTest.TitledActivity::class.java).setup()
        val activity = controller.get()
        val fragment = CountingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // A pause followed by a resume must not load again, so the count stays at one.
        controller.pause().resume()
        assertEquals(1, fragment.loads)

        // Night mode is switched on through the system setting, and then two identical
        // configuration changes are delivered. Only one true may arrive, so a repeat of the same
        // mode is not reported twice.
        Settings.System.putInt(activity.contentResolver, "vivo_nightmode_used", 1)
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        assertEquals(listOf(true), fragment.nightModes)
    }
}
