/*
 * A web view that acts as a nested scrolling child inside a NestedScrollingLayoutParent. Touch
 * events go to the web view's own handling, and each vertical move is also offered to the nested
 * parent through dispatchNestedPreScroll. On release, if the enclosing layout is scrolled to its
 * top, the view starts its own Scroller fling, which computeScrollCompat advances. Once that fling
 * runs past the bottom of the content, the remaining velocity is handed to the nested parent once.
 * scrollTo clamps the offset to the content range and does nothing while the enclosing layout is
 * not at its top. Detaching releases the tracker, scroller, helper and parent reference, and the
 * lazy getters recreate them on later use.
 */
package com.vivo.newsreader.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.Scroller
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import com.dalranix.github.view.FastWebView
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.log.NewsLog

/**
 * @ClassName NestedScrollingWebView
 * @Description 可实现滚动嵌套
 */
class NestedScrollingWebView : FastWebView, NestedScrollingChild {

    /**
     * True only for flings started by a touch release; computeScrollCompat uses it to choose
     * between plain scrolling and the hand-off path.
     */
    private var flinging = false
    /**
     * Makes sure the leftover fling goes to the parent at most once per gesture; it is reset on
     * ACTION_DOWN.
     */
    private var nestedFlingDispatched = false

    private var initialTouchY = 0
    private var lastTouchY = 0
    /**
     * Recomputed on every ACTION_DOWN as content height minus view height; a value of zero or less
     * turns off the upper clamp in scrollTo.
     */
    private var maxScrollY = 0
    private var touchSlop = 0
    /**
     * Content height in pixels; zero means not yet computed, and ACTION_DOWN clears it so each
     * gesture measures again.
     */
    private var cachedContentHeight = 0
    /**
     * Display density, used to turn contentHeight into pixels: for example, 2000 times 3.0 gives
     * 6000.
     */
    private var scaleFactor = 0F

    private var parentLayout: NestedScrollingLayoutParent? = null
    private var velocityTracker: VelocityTracker? = null
    // 目前是否处于父View接管滑动事件状态
    private var interceptTouch = false
    /**
     * Output buffer passed to dispatchNestedPreScroll on each move.
     */
    private val scrollConsumed = IntArray(2)
    private var nestedScrollingHelper: NestedScrollingChildHelper? = NestedScrollingChildHelper(this)
    private var scroller: Scroller? = null
    private var maxFlingVelocity: Int

    /**
     * isNestedScrollingEnabled goes through the overridden setter, so it sets the flag on the
     * helper.
     */
    init {
        isNestedScrollingEnabled = true
        scroller = Scroller(context)
        maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        scaleFactor = DeviceDisplayUtils.getDisplayDensity(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle)

    private fun getWebViewContentHeight(): Int {
        if (cachedContentHeight == 0) {
            cachedContentHeight = (contentHeight * scaleFactor).toInt()
        }
        return cachedContentHeight
    }

    /**
     * True while the scroll offset is more than touchSlop short of the bottom; for example,
     * content 6000, height 2000 and slop 24 give true while scrollY is below 3976.
     */
    fun canScrollDown(): Boolean {
        val listOffset = getWebViewContentHeight() - this.height
        if (listOffset > 0) {
            return scrollYCompat < listOffset - touchSlop
        }
        return false
    }

    private fun isContentScrollable(): Boolean {
        return getWebViewContentHeight() > height
    }

    /**
     * Every event reaches super except a move while the parent has taken over; that move returns
     * false before super is called.
     */
    override fun onTouchEventCompat(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                NewsLog.debug(TAG, "onTouchEvent:ACTION_DOWN")
                cachedContentHeight = 0
                ensureVelocityTracker()
                velocityTracker!!.addMovement(event)
                lastTouchY = event.rawY.toInt()
                initialTouchY = lastTouchY
                // A new touch stops any fling that is still running.
                getScroller().let {
                    if (!it.isFinished) {
                        it.abortAnimation()
                    }
                }
                // Clears the DOWN sample just added, so velocity comes from move events only.
                resetVelocityTracker()
                flinging = false
                nestedFlingDispatched = false
                maxScrollY = getWebViewContentHeight() - height
                startNestedScroll(View.SCROLL_AXIS_VERTICAL)
                // Keeps ancestors from stealing the gesture; this is repeated on every move.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker!!.addMovement(event)
                val y = event.rawY.toInt()
                val dy = y - lastTouchY
                lastTouchY = y
                NewsLog.debug(TAG, "onTouchEvent:ACTION_MOVE,dy=$dy")
                parent?.requestDisallowInterceptTouchEvent(true)
                // Raw Y grows downward, so the delta is negated: a finger moving from 500 to 460
                // gives dy -40 and offers 40 pixels of downward content scroll to the parent.
                dispatchNestedPreScroll(0, -dy, scrollConsumed, null)
                if (interceptTouch) {
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release flings only when the enclosing layout sits at its top; the velocity is
                // in pixels per second, capped at maxFlingVelocity and negated, so an upward swipe
                // scrolls the content down.
                if (isParentAtTop()) {
                    velocityTracker?.let {
                        it.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                        val velocity = (-it.yVelocity).toInt()
                        recycleVelocityTracker()
                        flinging = true
                        flingScroll(0, velocity)
                    }
                }
                stopNestedScroll()
            }
        }
        super.onTouchEventCompat(event)
        return true
    }

    /**
     * x is ignored, and the Y range is left unbounded because scrollTo does the clamping;
     * invalidate leads to computeScrollCompat.
     */
    override fun flingScroll(x: Int, velocityY: Int) {
        getScroller().fling(0, scrollYCompat,
            0, velocityY,
            0, 0,
            Integer.MIN_VALUE,
            Integer.MAX_VALUE
        )
        invalidate()
    }

    /**
     * The fields are nulled here, and the lazy getters rebuild the helper and scroller if the view
     * is used again.
     */
    override fun onDetachedFromWindowCompat() {
        super.onDetachedFromWindow()
        recycleVelocityTracker()
        stopFling()
        nestedScrollingHelper = null
        scroller = null
        parentLayout = null
    }

    override fun computeScrollCompat() {
        getScroller().let {
            if (it.computeScrollOffset()) {
                val currY = it.currY
                if (!flinging) {
                    scrollTo(0, currY)
                    invalidate()
                } else {
                    // The view moves its own content only when that content is taller than the
                    // view; the hand-off check runs either way.
                    if (isContentScrollable()) {
                        scrollTo(0, currY)
                        invalidate()
                    }
                    if (!nestedFlingDispatched) {
                        // The fling is handed off when it moves down, the content is at its bottom
                        // within slop, and a parent accepts vertical nested scroll; if the parent
                        // does not consume the pre-fling, the current speed is dispatched as a
                        // fling.
                        if (it.startY < currY
                            && !canScrollDown()
                            && startNestedScroll(View.SCROLL_AXIS_VERTICAL)
                        ) {
                            if (!dispatchNestedPreFling(0F, it.currVelocity)) {
                                nestedFlingDispatched = true
                                dispatchNestedFling(0F, it.currVelocity, false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clamps to 0 through maxScrollY: with maxScrollY 4000, a request for 4500 gives 4000 and -10
     * gives 0.
     */
    override fun scrollTo(x: Int, y: Int) {
        var newY = y
        if (newY < 0) {
            newY = 0
        }
        if (maxScrollY > 0 && newY > maxScrollY) {
            newY = maxScrollY
        }
        if (isParentAtTop()) {
            super.scrollTo(x, newY)
        }
    }

    /**
     * Calls super directly, so it skips both the clamp and the parent-at-top check.
     */
    fun scrollToBottom() {
        super.scrollTo(0, getWebViewContentHeight() - this.height)
    }

    private fun getNestedScrollingHelper(): NestedScrollingChildHelper {
        if (nestedScrollingHelper == null) {
            nestedScrollingHelper = NestedScrollingChildHelper(this)
        }
        return nestedScrollingHelper!!
    }

    private fun getScroller(): Scroller {
        if (scroller == null) {
            scroller = Scroller(context)
        }
        return scroller!!
    }

    private fun resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        } else {
            velocityTracker!!.clear()
        }
    }

    private fun ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    private fun recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    /**
     * Walks up the ancestors until it finds a NestedScrollingLayoutParent and caches it; every
     * ancestor on the way is cast to View.
     */
    private fun findScrollingParent() {
        if (parentLayout != null) {
            return
        }
        var parent: View = parent as View
        while (parent !is NestedScrollingLayoutParent) {
            parent = parent.parent as View
        }
        parentLayout = parent
    }

    /**
     * Returns true when no enclosing layout is cached after the lookup.
     */
    private fun isParentAtTop(): Boolean {
        if (parentLayout == null) {
            findScrollingParent()
        }
        if (parentLayout != null) {
            return parentLayout!!.scrollY == 0
        }
        return true
    }

    private fun stopFling() {
        scroller?.let {
            if (!it.isFinished) {
                it.abortAnimation()
            }
        }
    }

    /**
     * The nested scrolling methods below delegate to the helper, which is recreated if detaching
     * cleared it.
     */
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        getNestedScrollingHelper().isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return getNestedScrollingHelper().isNestedScrollingEnabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return getNestedScrollingHelper().startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        getNestedScrollingHelper().stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return getNestedScrollingHelper().hasNestedScrollingParent()
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return getNestedScrollingHelper().dispatchNestedPreScroll(
            dx, dy, consumed, offsetInWindow
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
        dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean {
        return getNestedScrollingHelper().dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
        )
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return getNestedScrollingHelper().dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return getNestedScrollingHelper().dispatchNestedPreFling(velocityX, velocityY)
    }

    companion object {
        private const val TAG = "NestedScrollingWebView"
    }
}
