/*
 * Checks the press feedback of two image views hosted at 48x48 through WidgetTestHost.
 * ClickableImageViewAlpha drops to alpha 0.3 as soon as it is pressed and is back at 1 after 200
 * ms of looper time. ClickableImageViewScale reaches a scale of 0.85 250 ms after a touch down and
 * is back at 1 400 ms after the release.
 */
package com.vivo.newsreader.widget.aplha

import android.view.MotionEvent
import com.vivo.newsreader.widget.WidgetTestHost
import com.vivo.newsreader.widget.WidgetTestHost.idle
import com.vivo.newsreader.widget.WidgetTestHost.touch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PressButtonsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun alphaButtonDimsWhilePressedAndFadesBackOnRelease() {
        val button = WidgetTestHost.show(ClickableImageViewAlpha(context), 48, 48)
        button.isPressed = true
        // A delta of 0 with no idle before it: the dim must apply at once, not through an
        // animation.
        assertEquals(0.3f, button.alpha, 0f)
        button.isPressed = false
        idle(200)
        assertEquals(1f, button.alpha, 0f)
    }

    @Test
    fun scaleButtonShrinksWhileTouchedAndGrowsBackOnRelease() {
        val button = WidgetTestHost.show(ClickableImageViewScale(context), 48, 48)
        // Touches the centre of the 48x48 view.
        touch(button, MotionEvent.ACTION_DOWN, 24f, 24f)
        idle(250)
        // Checked within 0.001 after 250 ms, so the shrink must be finished by then.
        assertEquals(0.85f, button.scaleX, 0.001f)
        touch(button, MotionEvent.ACTION_UP, 24f, 24f)
        idle(400)
        assertEquals(1f, button.scaleY, 0.001f)
    }
}
