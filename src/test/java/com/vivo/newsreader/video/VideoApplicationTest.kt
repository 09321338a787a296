/*
 * Loads the video module and checks two behaviours. A registered play controller must suspend
 * buffering once the only activity pauses and stops. Creating four detail pages must finish the
 * first one and leave the other three open. PlayControllerRegistry is shared across tests, so the
 * test's controller is unregistered after each test, and the detail-page test clears every
 * controller it leaves behind.
 */
package com.vivo.newsreader.video

import android.app.Activity
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.video.cache.VideoPlayController
import com.vivo.newsreader.video.view.VideoDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** VideoApplication as FrameApiApplication loads it and tells it of the app's background switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class VideoApplicationTest {
    /**
     * A fresh controller for each test instance. It is registered only in the background test.
     */
    private val controller = VideoPlayController()

    @After
    fun tearDown() {
        PlayControllerRegistry.unregister(controller)
    }

    @Test
    fun playersStopBufferingWhenTheAppGoesToTheBackground() {
        VideoTestSupport.loadVideoModule()
        PlayControllerRegistry.register(controller)

        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // While the activity is resumed, buffering is not suspended. Stopping it must flip the
        // flag.
        assertFalse(controller.isSuspendBuffering())
        screen.pause().stop()
        assertTrue(controller.isSuspendBuffering())
    }

    @Test
    fun aFourthDetailPageFinishesTheOneOpenedFirst() {
        VideoTestSupport.loadVideoModule()
        // Each page is only created, not started, and the four are created in order.
        val pages = List(4) { Robolectric.buildActivity(VideoDetailActivity::class.java).create().get() }
        // Only the first page, the oldest, is finishing. The three newer ones stay open.
        assertEquals(listOf(true, false, false, false), pages.map { it.isFinishing })
        // Clears whatever controllers the detail pages left in the shared registry.
        PlayControllerRegistry.getControllers().clear()
    }
}
