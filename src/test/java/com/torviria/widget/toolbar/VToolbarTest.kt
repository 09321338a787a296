/*
 * Robolectric tests of VToolbar in an AppCompat light theme without an action bar. views walks the
 * tree depth-first and returns the root with every descendant, so checks can search the whole
 * toolbar. The first test finds the title text, takes the back button as the only ImageButton and
 * expects one listener call per click. The second expects no popup view until
 * setPopupViewVisibility(true), then the item id POPUP_ITEM_ID on click, then GONE after hiding.
 */
package com.torviria.widget.toolbar

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VToolbarTest {
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(),
        androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar
    )

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun showsTitleAndBackButtonWhoseClickReachesItsListener() {
        val toolbar = VToolbar(context)
        toolbar.title = "Settings"
        var clicks = 0
        toolbar.setNavigationIcon(VToolbar.NAVIGATION_ICON_BACK)
        toolbar.setNavigationOnClickListener { clicks++ }

        assertTrue(views(toolbar).any { it is TextView && it.text == "Settings" })
        // single fails if the back icon is missing or if any other ImageButton is in the toolbar.
        val back = views(toolbar).filterIsInstance<ImageButton>().single()
        assertTrue(back.performClick())
        assertEquals(1, clicks)
    }

    @Test
    fun popupItemShowsAndReportsItsIdToTheMenuListener() {
        val toolbar = VToolbar(context)
        val clicked = mutableListOf<Int>()
        toolbar.setMenuItemClickListener { item -> clicked.add(item.itemId); true }
        assertNull(toolbar.popupView)

        toolbar.setPopupViewVisibility(true)
        val popup = toolbar.popupView
        assertEquals(View.VISIBLE, popup.visibility)
        assertTrue(popup.performClick())
        assertEquals(listOf(VToolbar.POPUP_ITEM_ID), clicked)

        toolbar.setPopupViewVisibility(false)
        assertEquals(View.GONE, popup.visibility)
    }
}
