/*
 * Toggles a channel item twice. When checked, its split view shows and the title turns dark. When
 * unchecked again, split becomes INVISIBLE rather than GONE, so it keeps its space, and the title
 * turns grey.
 */
package com.vivo.newsreader.widget.horizontalnavigation

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HorizontalNavigationItemViewTest {

    @Test
    fun checkedItemShowsItsIndicatorAndDarkTitleAndUncheckedKeepsTheIndicatorsPlace() {
        val item = HorizontalNavigationItemView(RuntimeEnvironment.getApplication())
        item.setChannelTitle("Tech")

        // The first toggle is expected to give the checked state.
        item.toggle()
        assertEquals(View.VISIBLE, item.split!!.visibility)
        assertEquals(0xFF171616.toInt(), item.text!!.currentTextColor)

        item.toggle()
        assertEquals(View.INVISIBLE, item.split!!.visibility)
        assertEquals(0xFF979797.toInt(), item.text!!.currentTextColor)
    }
}
