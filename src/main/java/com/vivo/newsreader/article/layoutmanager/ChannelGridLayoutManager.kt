/*
 * Picks the position a grid list should scroll to next or back, moving a whole row of spanCount
 * items at a time. Each method measures, through ViewUtils, how much of the edge visible item
 * shows. If that share exceeds the target it keeps the item; otherwise it moves one row.
 */
package com.vivo.newsreader.article.layoutmanager

import android.content.Context
import com.vivo.newsreader.article.manage.ScrollTopGridLayoutManager
import com.vivo.newsreader.common.utils.ViewUtils
import com.vivo.newsreader.log.NewsLog

class ChannelGridLayoutManager(ctx: Context, spanCount: Int) :
    ScrollTopGridLayoutManager(ctx, spanCount), ChannelLayoutManager {

    override fun getNextScrollPosition(targetVisiblePercent: Float): Int {
        val firstPosition = getFirstVisiblePosition()
        val firstView = findViewByPosition(firstPosition)
        val visPercent = ViewUtils.getVisibilityPercents(firstView)
        NewsLog.info(TAG, "visPercent: $visPercent")
        return if (visPercent > targetVisiblePercent) {
            firstPosition
        } else {
            // With spanCount 3, first position 6 and too little of it showing, the result is 9,
            // capped at itemCount.
            Math.min(firstPosition + spanCount, itemCount)
        }
    }

    override fun getPrevScrollPosition(targetVisiblePercent: Float): Int {
        val lastPosition = getLastVisiblePosition()
        val lastView = findViewByPosition(lastPosition)
        val visPercent = ViewUtils.getVisibilityPercents(lastView)
        return if (visPercent > targetVisiblePercent) {
            lastPosition
        } else {
            // Steps back one row from the last visible item, floored at 0 so the result never goes
            // negative.
            Math.max(lastPosition - spanCount, 0)
        }
    }

    override fun getFirstVisiblePosition(): Int = findFirstVisibleItemPosition()

    override fun getLastVisiblePosition(): Int = findLastVisibleItemPosition()

    companion object {
        private const val TAG = "ChannelGridLayoutManager"
    }
}
