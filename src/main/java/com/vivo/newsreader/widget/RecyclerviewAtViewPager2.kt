/*
 * Decides, for each touch event, whether the parent may take over the gesture. A down event
 * records the start point and blocks interception. Each move checks the travel since that point,
 * and an up or cancel lifts the block. Normal dispatch then runs.
 */
package com.vivo.newsreader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

open class RecyclerviewAtViewPager2 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "article_RecyclerviewAtViewPager2"
    }

    private var downX = 0
    private var downY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                if (abs(moveX - downX) > abs(moveY - downY)) {
                    // Mostly horizontal: a move left from x 100 to 60 gives 40, so the parent
                    // stays blocked only while the list can still scroll that way.
                    parent.requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX))
                } else {
                    // Mostly vertical travel, or equal travel on both axes, always stays with the
                    // list.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                return false
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
