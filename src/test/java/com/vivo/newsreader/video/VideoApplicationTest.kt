package com.vivo.newsreader.video

import android.app.Activity
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.video.cache.VideoPlayController
import org.junit.After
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

    @Test
    fun playersStopBufferingWhenTheAppGoesToTheBackground() {
        val app = RuntimeEnvironment.getApplication() as FrameApiApplication
        val module = VideoApplication()
        module.attachBaseContext(app.baseContext)
        module.onCreate()
        module.setApplicationContext(app)
        app.modules.add(module)
        PlayControllerRegistry.register(controller)

        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(controller.isSuspendBuffering())
        screen.pause().stop()
        assertTrue(controller.isSuspendBuffering())
    }
}
