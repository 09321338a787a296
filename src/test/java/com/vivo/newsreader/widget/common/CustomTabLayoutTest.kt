/*
 * Drives a three-tab CustomTabLayout in a 300 by 60 host. After a click on the third tab, the
 * listener must get index 2 exactly once and the two tabs' text colours must swap. The indicator
 * must also sit centred under the clicked tab.
 */
package com.vivo.newsreader.widget.common

import com.vivo.newsreader.widget.WidgetTestHost
import com.vivo.newsreader.widget.WidgetTestHost.idle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomTabLayoutTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun clickedChannelTabIsReportedAndTakesTheSelectedStyleAndIndicator() {
        val tabs = CustomTabLayout(context)
        // inflation would call it; built in code here
        CustomTabLayout::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(tabs)
        WidgetTestHost.show(tabs, 300, 60)
        val selected = mutableListOf<Int>()
        tabs.setTabs(listOf("News", "Tech", "Sport"), object : CustomTabLayout.OnTabSelectedListener {
            override fun onTabSelected(index: Int) { selected.add(index) }
        })
        tabs.selectTab(0)
        idle(100)
        // 300 px shared by three tabs gives each tab 100 px, which the indicator check below
        // relies on.
        assertEquals(100, tabs.getTabView(0).layoutParams.width)

        tabs.getTabView(2).performClick()
        idle(700)

        assertEquals(listOf(2), selected)
        assertEquals(0xFF171616.toInt(), tabs.getTabView(2).currentTextColor)
        assertEquals(0xFFB2B2B2.toInt(), tabs.getTabView(0).currentTextColor)
        val indicator = tabs.getIndicatorView()
        // The third tab starts at 2 × 100 = 200 px, and a centred indicator adds (100 − its width)
        // / 2. For a 20 px indicator that is 240, allowing half a pixel.
        assertEquals((100 - indicator.width) / 2f + 200, indicator.translationX, 0.5f)
    }
}
