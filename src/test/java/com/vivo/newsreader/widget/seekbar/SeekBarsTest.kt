/*
 * Drags the font-size and texture seek bars with synthetic touches in hosts of fixed size and
 * records the levels their listeners report. Each press and release is one drag, and a disabled
 * texture bar must refuse touches.
 */
package com.vivo.newsreader.widget.seekbar

import android.view.MotionEvent
import com.vivo.newsreader.widget.WidgetTestHost
import com.vivo.newsreader.widget.WidgetTestHost.touch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SeekBarsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun fontSizeThumbDraggedToTheEndStepsToTheLastLevelAndReportsIt() {
        val bar = WidgetTestHost.show(FontSizeSeekBar(context), 300, 60)
        val chosen = mutableListOf<Int>()
        bar.setFontSizeChangeListener { chosen.add(it) }
        // At density 1, level 0's thumb sits 11 px from the left.
        val start = context.resources.displayMetrics.density * 11 // thumb of level 0

        touch(bar, MotionEvent.ACTION_DOWN, start, 30f)
        touch(bar, MotionEvent.ACTION_UP, 290f, 30f)
        touch(bar, MotionEvent.ACTION_DOWN, 290f, 30f)
        touch(bar, MotionEvent.ACTION_UP, 160f, 30f)

        // Releasing at 290 px of the 300 px bar gives the last level, 2. Dragging back to 160 px,
        // near the middle, gives level 1.
        assertEquals(listOf(2, 1), chosen)
    }

    @Test
    fun textureThumbStepsThroughItsFourCellsAndIgnoresTouchWhileDisabled() {
        val bar = WidgetTestHost.show(TextureSeekBar(context), 400, 60)
        val chosen = mutableListOf<Int>()
        bar.setTextureChangeListener { chosen.add(it) }
        // The width less 3 × 3 × density, split into four cells. At density 1 that is (400 − 9) /
        // 4 = 97.75 px, so cell / 2 touches the first cell.
        val cell = (400 - 3 * 3 * context.resources.displayMetrics.density) / 4

        touch(bar, MotionEvent.ACTION_DOWN, cell / 2, 30f)
        touch(bar, MotionEvent.ACTION_MOVE, 390f, 30f)
        touch(bar, MotionEvent.ACTION_UP, 390f, 30f)
        // One drag across the whole bar reports only the cell where it ends, 3, not the cells
        // passed on the way.
        assertEquals(listOf(3), chosen)

        bar.setEnableTouchEvent(false)
        // false means a disabled bar does not consume the touch, and the list stays unchanged.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 390f, 30f))
        assertEquals(listOf(3), chosen)
    }
}
