/*
 * Robolectric tests of attribute parsing through a MappingContext. Its id mapper replaces the
 * toolbar height dimen with the framework's app_icon_size and returns every other id unchanged.
 * The first two tests build attribute sets by hand, create a view in the mapping context and run
 * parseLayoutAttrs. Sizes that refer to the mapped dimen must take the substituted size, while
 * literal values and an existing width stay. The last test checks that inflating through the
 * mapping context still yields framework widgets.
 */
package com.torviria.attr

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torviria.inflater.MappingContext
import com.torviria.romres.ResMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResMapManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val barHeight = com.torviria.widget.toolbar.R.dimen.torviria_vtoolbar_height
    private val mappingContext =
        MappingContext(app).setIdMapper(ResMapper { _, id -> if (id == barHeight) android.R.dimen.app_icon_size else id })

    @Test
    fun parsersApplyTheMappedSizeOfTheLayoutsDimenAndKeepTheRest() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.paddingTop, "@dimen/torviria_vtoolbar_height")
            .addAttribute(android.R.attr.paddingBottom, "7px")
            .build()
        val view = View(mappingContext, attrs)

        ResMapManager.parseLayoutAttrs(view, attrs, 0, 0)

        assertEquals(app.resources.getDimensionPixelSize(android.R.dimen.app_icon_size), view.paddingTop)
        // 7px is a literal, not a resource reference, so the mapper plays no part and the pixel
        // value stays.
        assertEquals(7, view.paddingBottom)
    }

    @Test
    fun aMappedHeightIsAppliedWhenTheWidthIsNotAResource() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.height, "@dimen/torviria_vtoolbar_height")
            .build()
        val view = View(mappingContext, attrs)
        // The width is MATCH_PARENT rather than a resource, so it must survive parsing while the
        // height of 10 is replaced.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10)

        ResMapManager.parseLayoutAttrs(view, attrs, 0, 0)

        assertEquals(app.resources.getDimensionPixelSize(android.R.dimen.app_icon_size), view.layoutParams.height)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.layoutParams.width)
    }

    @Test
    fun theMappingContextsInflaterBuildsFrameworkWidgets() {
        val context = MappingContext(app)

        val view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null)

        assertTrue(view is TextView)
    }
}
