/*
 * Drives NightModeManager through the night-mode system setting. Each change writes the value,
 * sends a change notification on that setting's URI and drains the main looper, so any content
 * observer on the URI has run before the check. A value of 1 reads as night and 0 as day, and 2
 * reads as day even when the second argument is true.
 */
package com.vivo.newsreader.common.utils.mode

import android.net.Uri
import android.os.Looper
import android.provider.Settings
import com.vivo.newsreader.common.base.BaseApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NightModeManagerTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built by appending the setting name to the system settings URI, so notifyChange announces
     * exactly the row that putInt wrote.
     */
    private val uri = Uri.parse(Settings.System.CONTENT_URI.toString() + "/vivo_nightmode_used")

    private fun changeSystemSetting(value: Int) {
        Settings.System.putInt(app.contentResolver, "vivo_nightmode_used", value)
        app.contentResolver.notifyChange(uri, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun nightModeFollowsTheSystemSettingOnceTheApplicationStarts() {
        changeSystemSetting(1)
        assertTrue(NightModeManager.isNightMode(app))

        changeSystemSetting(0)
        assertFalse(NightModeManager.isNightMode(app))
    }

    @Test
    fun aMissingOrUnknownSettingIsDayMode() {
        changeSystemSetting(2)
        assertFalse(NightModeManager.isNightMode(app, true))
    }
}
