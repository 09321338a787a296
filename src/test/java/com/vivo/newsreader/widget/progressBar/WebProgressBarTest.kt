/*
 * Checks WebProgressBar's setProgress. With 0 as the second argument, progress may only rise; with
 * 1, it is set as given. Zero progress hides the bar, and a repeated report of 100 during the
 * finish fade must leave the bar visible.
 */
package com.vivo.newsreader.widget.progressBar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.vivo.newsreader.widget.WidgetTestHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebProgressBarTest {

    @Test
    fun progressShowsTheBarMovesOnlyForwardUnlessSetDirectlyAndZeroHidesIt() {
        val bar = WebProgressBar(RuntimeEnvironment.getApplication())
        bar.setProgress(50, 0)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(50, bar.progress)
        // The drop from 50 to 25 is ignored with 0 but applied with 1.
        bar.setProgress(25, 0)
        assertEquals(50, bar.progress)
        bar.setProgress(25, 1)
        assertEquals(25, bar.progress)
        bar.setProgress(0, 1)
        assertEquals(View.INVISIBLE, bar.visibility)
    }

    @Test
    fun aRepeatedFullProgressLetsTheFinishFadeRunOn() {
        // Shown at 1000 by 6 so draw works on a real size; the canvas matches those dimensions.
        val bar = WidgetTestHost.show(WebProgressBar(RuntimeEnvironment.getApplication()), 1000, 6)
        val canvas = Canvas(Bitmap.createBitmap(1000, 6, Bitmap.Config.ARGB_8888))
        bar.setProgress(100, 0)
        bar.draw(canvas) // the finish fade starts
        WidgetTestHost.idle(30)
        bar.setProgress(100, 0) // the page reports 100 again
        bar.draw(canvas)
        assertEquals(View.VISIBLE, bar.visibility)
    }
}
