package com.vivo.newsreader.widget.progressBar

import android.view.View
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
        bar.setProgress(25, 0)
        assertEquals(50, bar.progress)
        bar.setProgress(25, 1)
        assertEquals(25, bar.progress)
        bar.setProgress(0, 1)
        assertEquals(View.INVISIBLE, bar.visibility)
    }
}
