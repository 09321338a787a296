/*
 * Scrolls a ViewPager2 to a page with a set duration and Bezier easing by reaching its private
 * RecyclerView, accessibility provider and scroll-event adapter through reflection, all looked up
 * once in the constructor. scrollToPage clamps the target, handles no-op and instant cases through
 * the public API, and for smooth scrolls sets the private current item, notifies both helpers,
 * then starts a LinearSmoothScroller. That scroller's speed comes from the duration and pager
 * width, and the interpolator is written into it by reflection when the write succeeds.
 */
package com.vivo.newsreader.widget.common

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vivo.newsreader.common.utils.animation.BezierPath
import java.lang.reflect.Method

/**
 * 为ViewPager2提供一些公用方法
 */
class ViewPagerSmoothScroller(vp: ViewPager2, duration: Long) {
    private val viewPager = vp
    /**
     * Read by the speed calculation of each scroller built later.
     */
    var duration = duration
        private set

    private val recyclerView: RecyclerView

    private val accessibilityProvider: Any
    private val scrollEventAdapter: Any
    private val setNewCurrentItemMethod: Method
    private val getRelativeScrollPositionMethod: Method
    private val notifyProgrammaticScrollMethod: Method

    private val interpolator =
        PathInterpolator(BezierPath.createPath(PointF(0.28f, 0.6f), PointF(0.2f, 1.0f)))


    fun scrollToPage(index: Int, smoothScroll: Boolean) {
        // Throws if no adapter is set on the pager.
        val adapter = viewPager.adapter!!
        val itemCount = adapter.itemCount
        if (itemCount <= 0) {
            return
        }

        // With 5 items, index 7 becomes 4 and index -2 becomes 0.
        val indexInAdapter = index.coerceAtLeast(0).coerceAtMost(itemCount - 1)

        if (indexInAdapter == viewPager.currentItem && viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            return
        }
        // Mid-scroll toward the same item, a smooth request does nothing, while an instant one
        // still snaps below.
        if (indexInAdapter == viewPager.currentItem && smoothScroll) {
            return
        }

        if (!smoothScroll) {
            viewPager.setCurrentItem(indexInAdapter, false)
            return
        }

        // Order matters: the private current item is set first, then the accessibility provider
        // and scroll-event adapter are told, and only then does the RecyclerView scroll start.
        val currentItemField = ViewPager2::class.java.getDeclaredField("mCurrentItem")
        currentItemField.isAccessible = true
        currentItemField.setInt(viewPager, indexInAdapter)
        setNewCurrentItemMethod.invoke(accessibilityProvider)
        notifyProgrammaticScrollMethod.invoke(scrollEventAdapter, indexInAdapter, true)
        val context = viewPager.context
        smoothScrollToPosition(
            indexInAdapter, context, recyclerView.layoutManager
        )
    }



    /**
     * A field or method name that cannot be found throws here, at construction, not during a
     * scroll.
     */
    init {
        val mRecyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        mRecyclerViewField.isAccessible = true
        recyclerView = mRecyclerViewField.get(vp) as RecyclerView

        val a11yProviderField = ViewPager2::class.java.getDeclaredField("mAccessibilityProvider")
        a11yProviderField.isAccessible = true
        accessibilityProvider = a11yProviderField.get(vp)
        setNewCurrentItemMethod = accessibilityProvider.javaClass.getDeclaredMethod("onSetNewCurrentItem")
        setNewCurrentItemMethod.isAccessible = true

        val scrollEventAdapterField = ViewPager2::class.java.getDeclaredField("mScrollEventAdapter")
        scrollEventAdapterField.isAccessible = true
        scrollEventAdapter = scrollEventAdapterField.get(vp)
        getRelativeScrollPositionMethod =
            scrollEventAdapter.javaClass.getDeclaredMethod("getRelativeScrollPosition")
        getRelativeScrollPositionMethod.isAccessible = true
        notifyProgrammaticScrollMethod = scrollEventAdapter.javaClass.getDeclaredMethod(
            "notifyProgrammaticScroll", Integer.TYPE, java.lang.Boolean.TYPE
        )
        notifyProgrammaticScrollMethod.isAccessible = true
    }

    private fun smoothScrollToPosition(
        newCurrentItem: Int, context: Context, layoutManager: RecyclerView.LayoutManager?
    ) {


            val r = createSmoothScroller(context)


        // The interpolator is written before the target is set and the scroll starts.
        configureScroller(r)
        r.targetPosition = newCurrentItem
        // Without a layout manager, no scroll starts, though the state above was already changed.
        if (layoutManager != null) {
            layoutManager.startSmoothScroll(r)
        }
    }

    private fun createSmoothScroller(context: Context): RecyclerView.SmoothScroller {
        return object : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel: 300 ms on a 1080px pager gives 300 / 3240 ≈ 0.093, so
                // three pager widths take the full duration.
                return duration.toFloat() / (3 * viewPager.width).toFloat()
            }
        }
    }

    private fun configureScroller(r: RecyclerView.SmoothScroller) {
        try {
            // Stores the interpolator in the field looked up here; any exception is swallowed and
            // the scroller runs unchanged.
            val lss = LinearSmoothScroller::class.java.getDeclaredField("b")
            lss.isAccessible = true
            lss.set(r, interpolator)
        } catch (ignore: Exception) {
            // ignore
        }
    }
}
