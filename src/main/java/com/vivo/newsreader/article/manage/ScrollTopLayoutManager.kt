/*
 * Linear layout manager whose smooth scroll to a position is driven by a DateDividerLayout
 * scroller instead of the default one.
 */
package com.vivo.newsreader.article.manage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.widget.DateDividerLayout

/**
 * 文章列表LinearLayout布局管理器
 */
open class ScrollTopLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * 使用自定义的平滑滚动器滚动到指定位置
     */
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller: LinearSmoothScroller =
            DateDividerLayout(recyclerView?.context)
        // startSmoothScroll rejects a scroller that has no target position, so the target is set
        // first.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
