/*
 * Checks AuthorSubscribeView's touch handling when hosted at 48x48 through WidgetTestHost. A touch
 * down on an unsubscribed view subscribes it at once without calling the listener. A second touch
 * down while subscribed only calls onSubscribeClick, and the view stays subscribed.
 */
package com.vivo.newsreader.widget.common

import android.view.MotionEvent
import com.vivo.newsreader.widget.WidgetTestHost
import com.vivo.newsreader.widget.WidgetTestHost.touch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthorSubscribeViewTest {

    @Test
    fun tapSubscribesAtOnceButATapWhileSubscribedAsksTheListener() {
        val view = WidgetTestHost.show(AuthorSubscribeView(RuntimeEnvironment.getApplication()), 48, 48)
        val events = mutableListOf<String>()
        view.setSubScribeListener(object : AuthorSubscribeView.SubscribeListener {
            override fun onSubscribeClick() { events.add("click") }
            override fun onSubscribedChanged(subscribed: Boolean) { events.add("changed $subscribed") }
        })

        // ACTION_DOWN alone, with no UP, is enough to subscribe.
        touch(view, MotionEvent.ACTION_DOWN, 24f, 24f)
        assertTrue(view.subscribed)
        touch(view, MotionEvent.ACTION_DOWN, 24f, 24f)

        assertTrue(view.subscribed)
        // Only one event was recorded: onSubscribedChanged was called for neither touch.
        assertEquals(listOf("click"), events)
    }
}
