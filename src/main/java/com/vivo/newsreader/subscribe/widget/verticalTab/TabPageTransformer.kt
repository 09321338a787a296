/*
 * Rotates ViewPager2 pages about the Y axis as the user swipes. transformPage picks a branch by
 * page position: pages in [-1, 0] go through transformLeft, pages in (0, 1) go through
 * transformRight, and pages further left are pushed behind the others. Both helpers first hold the
 * page against the pager's scroll by setting translationX. They then put the pivot just past the
 * page's bottom-right corner and store the page in currentPage. findPager requires the page's
 * grandparent to be the ViewPager2 and throws otherwise.
 */
package com.vivo.newsreader.subscribe.widget.verticalTab

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.animation.PathInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.vivo.newsreader.common.utils.animation.BezierPath
import kotlin.math.abs

class TabPageTransformer(private val context: Context) : ViewPager2.PageTransformer {
    private var currentPage: View? = null
    private val showInterpolator =
        PathInterpolator(
            BezierPath.createPath(
                PointF(0.32f, 0.8f),
                PointF(0.78f, 1f)
            )
        )
    private val hideInterpolator =
        PathInterpolator(
            BezierPath.createPath(
                PointF(0.27f, 0.01f),
                PointF(0.71f, 1f)
            )
        )
    private var active = true
    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        // Distance from the settled state: position -0.25 gives 0.75, and position 0.5 gives 0.5.
        val minV = 1 - abs(position)
        if (position < -1f) {  // [-Infinity,-1)
            // Shifts the page back by its offset, so with a width of 1000 and position -2 it moves
            // right by 2000, with translationZ -1 placing it below in-range pages.
            page.translationX = -pageWidth * position
            page.translationZ = -1f
            page.rotation = 0f
            page.translationY = 0f
        } else if (position <= 0) { // [-1, 0]
            // A camera distance of large magnitude limits perspective stretching while the page
            // turns about the Y axis.
            page.cameraDistance = -30000f
            transformLeft(page, position, minV)
        } else if (position < 1) { // (0, 1)
            page.cameraDistance = -30000f
            transformRight(page, position, minV)
        }
        // Only pages strictly inside (-1, 1) stay visible, so a page exactly at -1 or 1 is hidden
        // even though the left branch transformed it.
        if (position > -1f && position < 1f)
            page.visibility = View.VISIBLE
        else
            page.visibility = View.INVISIBLE
    }

    private fun transformLeft(page: View, position: Float, minV: Float) {
        setPivot(page, page.width.toFloat(), page.height.toFloat())
        applyTranslation(page)
        if (position <= 0) {
            // Position 0 gives minV 1 and 360 degrees, so the page faces front; -0.5 gives 270 and
            // -1 gives 180.
            page.rotationY = 180 * (1 + minV)
        }
        currentPage = page
    }

    private fun transformRight(page: View, position: Float, minV: Float) {
        applyTranslation(page)
        setPivot(page, page.width.toFloat(), page.height.toFloat())
        if (position > 0) {
            // Position 0.5 gives 45 degrees, and a position near 1 approaches 90, edge-on.
            page.rotationY = 90 * (1 - minV)
        }
        currentPage = page
    }

    private fun setPivot(page: View, x: Float, y: Float) {
        // The pivot sits 35 pixels right of the page's right edge, at its bottom.
        page.pivotX = x + 35
        page.pivotY = y
    }

    // Cancels the pager's scroll offset so the page stays in place while it rotates
    private fun applyTranslation(page: View) {
        val pager = findPager(page)
        // With scrollX 0 and page.left 1080 this is -1080, drawing the page at the pager's left
        // edge.
        val deltaX = pager?.let { it.scrollX - page.left }
        if (deltaX != null) {
            page.translationX = deltaX.toFloat()
        }
        // Draws in-range pages above pages sent to translationZ -1.
        page.translationZ = 1f
    }

    private fun findPager(page: View): ViewPager2 {
        val parent = page.parent.parent
        if (parent is ViewPager2) {
            return parent
        }
        throw IllegalStateException("Expected the page view to be managed by a ViewPager2 instance.")
    }

}
