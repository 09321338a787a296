/*
 * Extends a web view to tell a listener once when scrolling reaches the bottom of the content, and
 * to drop move gestures on demand. Each scroll change calls canScrollDown, which compares the
 * scroll offset with the content height scaled by display density. The pageEndNotified flag stops
 * repeat calls until the content can scroll down again. The height is cached, so
 * resetContentHeight must be called before a new measurement is taken.
 */
package com.vivo.newsreader.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.dalranix.github.view.FastWebView
import com.vivo.newsreader.common.utils.DeviceDisplayUtils

class ArticleDetailWebView : FastWebView {
    private var scrollListener:OnPageEndListener? = null
    /**
     * True once onPageEnd has fired; cleared once the content can scroll down again.
     */
    private var pageEndNotified = false
    /**
     * When true, only ACTION_MOVE events are dropped; down and up events still reach the base
     * class.
     */
    private var touchBlocked = false
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Zero means not yet measured, so a content height of zero is measured again on every call.
     */
    private var cachedContentHeight = 0
    private var scale = 0f

    constructor(context: Context?) : super(context) {
        scale = DeviceDisplayUtils.getDisplayDensity(this.context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        scale = DeviceDisplayUtils.getDisplayDensity(this.context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        scale = DeviceDisplayUtils.getDisplayDensity(this.context)
    }

    override fun onTouchEventCompat(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE && touchBlocked) {
            return false
        }
        return super.onTouchEventCompat(event)
    }

    override fun onScrollChangedCompat(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChangedCompat(l, t, oldl, oldt)
        if (canScrollDown()) {
            pageEndNotified = false
        } else if (!pageEndNotified) {
            pageEndNotified = true
            scrollListener?.onPageEnd()
        }
    }

    fun setOnScrollChangeListener(listener: OnPageEndListener) {
        this.scrollListener = listener
    }

    fun setTouchBlocked(blocked: Boolean) {
        this.touchBlocked = blocked
    }

    fun canScrollDown(): Boolean {
        val webContentHeight = getWebViewContentHeight()
        val visibleHeight = height
        // Content no taller than the view counts as already at the end, so onScrollChangedCompat
        // reports the page end.
        if (webContentHeight <= visibleHeight) {
            return false
        }
        val scrollY = getScrollYCompat()
        // Example: content 3000, view 1000 and slop 16 give a threshold of 1984, so a scrollY of
        // 1984 or more counts as the bottom.
        return scrollY < (webContentHeight - visibleHeight - touchSlop)
    }

    fun resetContentHeight() {
        cachedContentHeight = 0
    }

    // Content height in pixels, cached until resetContentHeight() is called
    private fun getWebViewContentHeight(): Int {
        if (cachedContentHeight == 0) {
            cachedContentHeight = (getContentHeight() * scale).toInt()
        }
        return cachedContentHeight
    }

    interface OnPageEndListener {
        fun onPageEnd()
    }
}
