/*
 * Checks that the provider picks a grid from the window width in pixels. An item's width must be
 * the window width minus both margins and the gaps between columns, divided by the column count.
 * px converts dp with the system density and rounds.
 */
package com.torviria.widget.responsive

import android.content.res.Resources
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GridSystemProviderTest {
    private fun px(dp: Int) = Math.round(dp * Resources.getSystem().displayMetrics.density)

    @Test
    fun windowWidthPicksTheGridWhoseColumnsMarginsAndGapsSizeTheItems() {
        val provider = GridSystemProvider.getInstance()
        // up to 480dp: 4 columns, 24dp margins, 8dp gaps
        val phone = px(400)
        // At density 1: (400 - 48 - 24) / 4 = 82, using integer division.
        assertEquals((phone - px(24) * 2 - px(8) * 3) / 4, provider.getGridSystem(phone).calculateItemWidth(phone))
        // past 920dp: 12 columns, 30dp margins; cards use 20dp margins
        val wide = px(1000)
        val grid = provider.getGridSystem(wide)
        assertEquals((wide - px(30) * 2 - px(8) * 11) / 12, grid.calculateItemWidth(wide))
        assertEquals((wide - px(20) * 2 - px(8) * 11) / 12, grid.calculateCardItemWidth(wide))
    }
}
