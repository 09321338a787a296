/*
 * A RecyclerView that keeps a running sum of vertical scroll deltas, readable from outside but
 * written only by onScrolled.
 */
package com.vivo.newsreader.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 记录累计纵向滚动距离的recycleView。
 */
class NestedScrollingRecycleView : RecyclerView {

    /**
     * Net vertical offset: upward scrolls add negative dy. It is never reset in this class.
     */
    var totalScrollY = 0
        private set

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return super.onTouchEvent(e)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        totalScrollY += dy
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
    }
}
