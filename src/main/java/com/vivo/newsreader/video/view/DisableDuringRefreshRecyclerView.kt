/*
 * A RecyclerView that ignores touches while refreshState is set, so the list cannot be scrolled
 * during a refresh.
 */
package com.vivo.newsreader.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description: 禁止在刷新状态的时候滑动列表
 */

class DisableDuringRefreshRecyclerView : RecyclerView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    //刷新状态
    var refreshState = false

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Returning true consumes the event without calling super, so no drag or fling begins.
        return if (refreshState) {
            true
        } else {
            super.onTouchEvent(e)
        }
    }
}
