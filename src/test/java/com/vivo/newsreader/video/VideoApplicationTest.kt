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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** VideoApplication as FrameApiApplication loads it and tells it of the app's background switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class VideoApplicationTest {
    private val controller = VideoPlayController()

    @After
    fun tearDown() {
        PlayControllerRegistry.unregister(controller)
    }

    /** Loads the module as FrameApiApplication does once the user has agreed. */
    private fun loadModule() {
        val app = RuntimeEnvironment.getApplication() as FrameApiApplication
        val module = VideoApplication()
        module.attachBaseContext(app.baseContext)
        module.onCreate()
        module.setApplicationContext(app)
        app.modules.add(module)
    }

    @Test
    fun playersStopBufferingWhenTheAppGoesToTheBackground() {
        loadModule()
        PlayControllerRegistry.register(controller)

        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(controller.isSuspendBuffering())
        screen.pause().stop()
        assertTrue(controller.isSuspendBuffering())
    }

    @Test
    fun aFourthDetailPageFinishesTheOneOpenedLast() {
        loadModule()
        val pages = List(4) { Robolectric.buildActivity(VideoDetailActivity::class.java).create().get() }
        assertEquals(listOf(false, false, true, false), pages.map { it.isFinishing })
        PlayControllerRegistry.getControllers().clear()
    }
}
