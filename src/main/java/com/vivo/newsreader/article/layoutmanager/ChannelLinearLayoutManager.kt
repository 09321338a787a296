/*
 * Picks the position a single-column list should scroll to next or back, moving one item at a
 * time. Each method keeps the edge visible item when ViewUtils reports more of it visible than the
 * target share; otherwise it steps one position.
 */
package com.vivo.newsreader.article.layoutmanager

import android.content.Context
import com.vivo.newsreader.article.manage.ScrollTopLayoutManager
import com.vivo.newsreader.common.utils.ViewUtils
import com.vivo.newsreader.log.NewsLog
import kotlin.math.max
import kotlin.math.min

class ChannelLinearLayoutManager constructor(context: Context) :
    ScrollTopLayoutManager(context), ChannelLayoutManager {
    override fun getNextScrollPosition(targetVisiblePercent: Float): Int {
        val firstVisiblePosition = getFirstVisiblePosition()
        val firstView = findViewByPosition(firstVisiblePosition)
        val visPercent = ViewUtils.getVisibilityPercents(firstView)//第一个item的可见率
        NewsLog.info(TAG, "visPercent: $visPercent")
        // Example: with target 0.5 and first visible item 4 showing 0.3, the result is 5; at 0.7
        // it stays 4. The step is capped at itemCount.
        return if (visPercent > targetVisiblePercent) {
            firstVisiblePosition
        } else {
            min(firstVisiblePosition + 1, itemCount)
        }
    }

    override fun getPrevScrollPosition(targetVisiblePercent: Float): Int {
        val lastPosition = getLastVisiblePosition()
        val lastView = findViewByPosition(lastPosition)
        val visPercent = ViewUtils.getVisibilityPercents(lastView)
        // The last visible item is kept when enough of it shows; otherwise the one before it is
        // returned, floored at 0.
        return if (visPercent > targetVisiblePercent) {
            lastPosition
        } else {
            max(lastPosition - 1, 0)
        }
    }

    override fun getFirstVisiblePosition(): Int = findFirstVisibleItemPosition()

    override fun getLastVisiblePosition(): Int = findLastVisibleItemPosition()

    companion object {
        private const val TAG = "ChannelLinearLayoutManager"
    }
}
