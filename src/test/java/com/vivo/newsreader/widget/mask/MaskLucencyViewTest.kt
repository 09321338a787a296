/*
 * Puts the mask over a 400 by 400 page for one button and renders it into a bitmap to read where
 * it dims. It then sends single touches. Any tap must remove the mask and call the remove listener
 * once, but only a tap on the button may pass through to what lies beneath.
 */
package com.vivo.newsreader.widget.mask

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout
import com.vivo.newsreader.widget.WidgetTestHost
import com.vivo.newsreader.widget.WidgetTestHost.touch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The mark guide: a dimming mask over the page with a clear square over the mark button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MaskLucencyViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private var removed = 0

    /** As the detail page does: added over the window, then shown for a button 40 px from the right. */
    private fun maskOverPage(): MaskLucencyView {
        // Each test builds its own page and mask, so removed counts only that test's removal.
        val page = WidgetTestHost.show(FrameLayout(context), 400, 400)
        val mask = MaskLucencyView(context)
        page.addView(mask, FrameLayout.LayoutParams(400, 400))
        mask.show(intArrayOf(40, 100), 60, 400, object : MaskLucencyView.RemoveListener {
            override fun onRemove() { removed++ }
        })
        // Runs queued main-thread work without moving the clock, so the mask is ready before it is
        // drawn or touched.
        WidgetTestHost.idle(0)
        return mask
    }

    @Test
    fun maskDimsThePageButTheButtonAndATapOnTheButtonRemovesItAndReachesTheButton() {
        val mask = maskOverPage()
        // Drawing is rasterised only because of the NATIVE graphics mode, so the bitmap holds the
        // mask's real alpha values.
        val frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        mask.draw(Canvas(frame))
        // 0x99 is 153 of 255, about 60 % opacity, at a corner far from the button. Inside the
        // square over the button, nothing may be drawn.
        assertEquals(0x99, Color.alpha(frame.getPixel(10, 390)))
        assertEquals(0, Color.alpha(frame.getPixel(330, 130)))

        // false means the mask did not consume the tap, so the button below can receive it. The
        // mask still removes itself.
        assertFalse(touch(mask, MotionEvent.ACTION_DOWN, 330f, 130f))
        assertNull(mask.parent)
        assertEquals(1, removed)
    }

    @Test
    fun aTapBesideTheButtonAlsoRemovesTheMaskButGoesNoFurther() {
        val mask = maskOverPage()
        // true means the mask consumes a tap beside the button, so the page under it never sees
        // that tap.
        assertTrue(touch(mask, MotionEvent.ACTION_DOWN, 10f, 390f))
        assertNull(mask.parent)
        assertEquals(1, removed)
    }
}
