/*
 * Checks BaseActivity through TitledActivity, a small subclass that records whether initView ran,
 * counts onHomeKeyPressed calls and exposes the base toolbar. One test finds the toolbar's
 * navigation button as the first ImageButton and expects a tap to finish the activity. The other
 * sends close-system-dialog broadcasts and expects only the homekey reason to reach the activity,
 * and only after a delay.
 */
package com.vivo.newsreader.common.base.view.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.vivo.newsreader.common.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseActivityTest {

    class TitledActivity : BaseActivity() {
        var homeKeyPresses = 0
        var started = false
        override val layoutId = android.R.layout.simple_list_item_1
        override fun initData() {}
        override fun initView() { started = true }
        override fun onFoldStateChanged(isFold: Boolean) {}
        override fun onOrientationChanged(isPortrait: Boolean) {}
        override fun onHomeKeyPressed() { homeKeyPresses++ }
        /**
         * This exposes the base class's toolbar so the test can search it for the navigation
         * button.
         */
        val titleBar get() = toolbar
    }

    /**
     * Searches depth first, taking the first ImageButton in child order as the navigation button.
     */
    private fun navigationButton(view: View): View? = when (view) {
        is ImageButton -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { navigationButton(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun aTitledScreenGetsItsBarAndItsBackButtonCloses() {
        val activity = Robolectric.buildActivity(TitledActivity::class.java).setup().get()
        assertTrue(activity.started)
        val bar = activity.titleBar
        assertNotNull(bar)
        navigationButton(bar!!)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyTheHomeKeyReasonReachesTheScreenAfterItsDelay() {
        val activity = Robolectric.buildActivity(TitledActivity::class.java).setup().get()
        val main = shadowOf(Looper.getMainLooper())
        activity.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"))
        activity.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        // At 100 ms nothing has arrived. By 400 ms there is exactly one call, so recentapps is
        // ignored and homekey is delivered after more than 100 ms and no later than 400 ms.
        main.idleFor(Duration.ofMillis(100))
        assertEquals(0, activity.homeKeyPresses)
        main.idleFor(Duration.ofMillis(300))
        assertEquals(1, activity.homeKeyPresses)
    }
}
