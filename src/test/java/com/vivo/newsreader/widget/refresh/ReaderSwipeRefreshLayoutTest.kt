/*
 * Puts a LoadingDrawable backed by an 8 by 8 bitmap into the layout's refresh circle. The circle,
 * found as the layout's one ImageView child, must show that same drawable instance. The layout
 * must carry an animation only while refreshing.
 */
package com.vivo.newsreader.widget.refresh

import android.graphics.Bitmap
import android.widget.ImageView
import com.vivo.newsreader.widget.WidgetTestHost
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReaderSwipeRefreshLayoutTest {

    @Test
    fun refreshCircleShowsTheLoadingDrawableWhichTurnsOnlyWhileRefreshing() {
        val context = RuntimeEnvironment.getApplication()
        val layout = WidgetTestHost.show(ReaderSwipeRefreshLayout(context), 300, 600)
        val loading = LoadingDrawable(context, layout)
        loading.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        layout.setProgressView(loading)
        // single() fails when there is no ImageView child or more than one, so the check cannot
        // pass on the wrong view.
        val circle = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<ImageView>().single()
        assertSame(loading, circle.drawable)

        layout.isRefreshing = true
        assertNotNull(layout.animation)
        layout.isRefreshing = false
        assertNull(layout.animation)
    }
}
