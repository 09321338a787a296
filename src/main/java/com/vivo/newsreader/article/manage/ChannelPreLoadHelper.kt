/*
 * Listens to RecyclerView scrolling to preload images of articles just past the visible position
 * and to ask the list to load more items. onScrolled records whether the latest scroll step moved
 * toward later items. When a drag starts, pending preload tasks are cancelled. When scrolling goes
 * idle, a window of items after the last visible position is chosen by adapter type, filtered by
 * style and passed to PreloadTask, and then requestLoadMoreIfNeeded runs. lastRequestPosition is
 * the only state kept between idle events besides the scroll direction, and
 * resetLastRequestPosition clears it.
 */
package com.vivo.newsreader.article.manage

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.binding2.isLastRecordOutdated
import com.vivo.newsreader.article.flip.ChannelArticleAdapter
import com.vivo.newsreader.article.flip.ChannelArticleFlipAdapter
import com.vivo.newsreader.article.flip.ChannelArticleGridAdapter
import com.vivo.newsreader.article.flipview.FlipLayoutManager
import com.vivo.newsreader.article.layoutmanager.ChannelLayoutManager
import com.vivo.newsreader.article.loadview.IBaseLoadMoreView
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.article.widget.PullRefreshRecycleView
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadModel
import com.vivo.newsreader.preload.model.PreloadTask

/**
 * @Description: 在channel页面预加载内容和图片，预加载时机：滑动结束
 */
class ChannelPreLoadHelper(
    private val mArticleDataHelper: ArticleDataHelper
) : RecyclerView.OnScrollListener() {

    /**
     * Overwritten on every onScrolled call from the sign of dy, so a last step of zero or upward
     * turns off grid and list preloading and the proactive load-more.
     */
    private var scrollingDown = false

    companion object {
        private const val TAG = "TAG_ChannelPreLoadHelper"

        /**
         * 当前显示的item之后的n条开始预加载
         */
        private const val AFTER_RECYCLER_VIEW = 1
        /**
         * End offset of the single-list window: with lastVisPos 10 the window covers indexes 11 to
         * 28, because the start offset is 1 and the end index is exclusive.
         */
        private const val AFTER_RECYCLER_VIEW_ITEM = 19

        /**
         * 预加载的间隔值
         */
        private const val INTERVAL_NUM = 4
        /**
         * Becomes visibleCount in requestLoadMoreIfNeeded, giving a gap of 17 * 8 = 136 items on
         * fold screens and 17 * 16 = 272 otherwise.
         */
        private const val PRELOAD_ITEM_NUM_PAD = 17
        /**
         * End offset of the grid window, and of the flip window on non-fold screens: lastVisPos 4
         * gives pages 5 to 9.
         */
        private const val PRELOAD_FLIP_ITEM_NUM = 6
        /**
         * End offset of the flip window on fold screens: lastVisPos 4 gives pages 5 and 6.
         */
        private const val PRELOAD_FLIP_ITEM_NUM_PAD = 3
    }

    /**
     * First visible position recorded the last time the spacing test in requestLoadMoreIfNeeded
     * passed; it only moves forward there.
     */
    private var lastRequestPosition = 0
    /**
     * After a reset to 0, the next spacing test passes once the first visible position reaches
     * INTERVAL_NUM (4).
     */
    fun resetLastRequestPosition() {
        lastRequestPosition = 0
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            // Starting a drag cancels all queued preload tasks when preloading is enabled; the
            // next idle state computes a fresh window.
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                NewsLog.debug(TAG, "onScrollStateChange:SCROLL_STATE_DRAGGING")
                if (isLastRecordOutdated()) {
                    return
                }
                if (PreloadModel.isPreloadEnabled()) {
                    PreloadTask.cancelAllTasks()
                }
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Checked before the cast below and before requestLoadMoreIfNeeded, which also
                // needs both.
                if (recyclerView.adapter == null || recyclerView.layoutManager == null) {
                    NewsLog.error(
                        TAG,
                        "preLoad scroll listener adapter or layoutManager is null, return"
                    )
                    return
                }
                if (isLastRecordOutdated()) {
                    return
                }
                val adapter = recyclerView.adapter
                // Throws ClassCastException if the layout manager does not implement
                // ChannelLayoutManager.
                val layoutManager = recyclerView.layoutManager as ChannelLayoutManager
                // Every window below starts one item after this position.
                val lastVisPos = layoutManager.getLastVisiblePosition()
                val preLoadList: MutableList<ArticleData> = ArrayList()
                // collectArticleUrls fills both lists, but only imageUrlList is used afterwards.
                val urlList: ArrayList<String> = ArrayList()
                val imageUrlList: ArrayList<String> = ArrayList()
                // Only these three adapter types add articles; any other adapter leaves
                // preLoadList empty but still reaches the load-more check.
                when (adapter) {
                    is ChannelArticleGridAdapter -> {//瀑布流
                        // Returning here also skips requestLoadMoreIfNeeded for this idle event.
                        if (!scrollingDown) return
                        val pageList: List<ArticleFlipPageBean>? = adapter.getData()
                        if (pageList.isNullOrEmpty()) {
                            NewsLog.debug(TAG, "channelArticlePageAdapter pageList is null or empty")
                            return
                        }
                        // Start is clamped to a valid index and end to the size: with 10 pages and
                        // lastVisPos 7, start is 8 and end is min(13, 10) = 10, so pages 8 and 9
                        // are used.
                        val startIndex =
                            (lastVisPos + AFTER_RECYCLER_VIEW).coerceAtLeast(0)
                                .coerceAtMost(pageList.size - 1)
                        val endIndex =
                            (lastVisPos + PRELOAD_FLIP_ITEM_NUM).coerceAtLeast(0)
                                .coerceAtMost(pageList.size)
                        // Reached when lastVisPos is negative enough that both bounds clamp to 0,
                        // e.g. lastVisPos -10 gives start 0 and end 0.
                        if (endIndex <= startIndex) {
                            NewsLog.info(
                                TAG,
                                "channelArticlePageAdapter index error: lastVisPos: $lastVisPos, pageListSize: ${pageList.size}"
                            )
                            return
                        }
                        val subPageList = pageList.subList(startIndex, endIndex)
                        for (pageInfo in subPageList) {
                            // Pages whose articleDataList is null add nothing.
                            val dateList: MutableList<ArticleData> =
                                pageInfo.articleDataList ?: continue
                            for (articleData in dateList) {
                                // Keeps only articles whose classifyText is one of
                                // ArticleStyles.getAllTypes(), and drops "AuthorSuggestion"
                                // entries.
                                if (!ArticleStyles.getAllTypes().contains(articleData.classifyText)
                                    || articleData.classifyText == "AuthorSuggestion"
                                ) {
                                    continue
                                }
                                preLoadList.add(articleData)
                            }
                        }
                    }
                    is ChannelArticleAdapter -> {//单页列表
                        if (!scrollingDown) return
                        val itemList = adapter.getData()
                        if (itemList.isNullOrEmpty()) {
                            NewsLog.debug(
                                TAG,
                                "channelArticleAdapter itemList is null or empty"
                            )
                            return
                        }
                        // With 50 items and lastVisPos 10 this takes indexes 11 to 28; with
                        // lastVisPos 45 it takes 46 to 49.
                        val startIndex =
                            (lastVisPos + AFTER_RECYCLER_VIEW).coerceAtLeast(0)
                                .coerceAtMost(itemList.size - 1)
                        val endIndex =
                            (lastVisPos + AFTER_RECYCLER_VIEW_ITEM).coerceAtLeast(0)
                                .coerceAtMost(itemList.size)
                        if (endIndex <= startIndex) {
                            NewsLog.info(
                                TAG,
                                "channelArticleAdapter index error: lastVisPos: $lastVisPos, itemListSize: ${itemList.size}"
                            )
                            return
                        }
                        val subPageItemList = itemList.subList(startIndex, endIndex)
                        for (articleData in subPageItemList) {
                            if (!ArticleStyles.getAllTypes().contains(articleData.classifyText)
                                || articleData.classifyText == "AuthorSuggestion"
                            ) {
                                continue
                            }
                            preLoadList.add(articleData)
                        }
                    }
                    is ChannelArticleFlipAdapter -> {//翻页
                        // This branch needs the layout manager to pass both this cast and the
                        // ChannelLayoutManager cast above.
                        val fLayoutManager = recyclerView.layoutManager as FlipLayoutManager
                        // Preloads only when the current page index exceeds the previous one;
                        // scrollingDown is not checked in this branch.
                        if ((fLayoutManager.getCurrentPosition() - fLayoutManager.getPreviousPosition()) < 1) {
                            //未向后翻页时不预加载
                            return
                        }
                        val pageList: List<ArticleFlipPageBean>? = adapter.getData()
                        if (pageList.isNullOrEmpty()) {
                            NewsLog.debug(TAG, "channelArticleFlipAdapter pageList is null or empty")
                            return
                        }
                        // On a fold screen with lastVisPos 2, start is 3 and end is 5, so pages 3
                        // and 4 are preloaded.
                        val itemNumPad = if (mArticleDataHelper.isFoldScreen()) {
                            PRELOAD_FLIP_ITEM_NUM_PAD
                        } else {
                            PRELOAD_FLIP_ITEM_NUM
                        }
                        val startIndex =
                            (lastVisPos + AFTER_RECYCLER_VIEW).coerceAtLeast(
                                0
                            ).coerceAtMost(pageList.size - 1)
                        val endIndex =
                            (itemNumPad + lastVisPos).coerceAtLeast(
                                0
                            ).coerceAtMost(pageList.size)
                        if (endIndex <= startIndex) {
                            NewsLog.info(
                                TAG,
                                "channelArticleFlipAdapter index error: lastVisPos: $lastVisPos, pageListSize: ${pageList.size}"
                            )
                            return
                        }
                        val subPageList = pageList.subList(startIndex, endIndex)
                        for (pageInfo in subPageList) {
                            val dateList: MutableList<ArticleData> =
                                pageInfo.articleDataList ?: continue
                            for (articleData in dateList) {
                                if (!ArticleStyles.getAllTypes().contains(articleData.classifyText)
                                    || articleData.classifyText == "AuthorSuggestion"
                                ) {
                                    continue
                                }
                                preLoadList.add(articleData)
                            }
                        }
                    }
                }
                NewsLog.info(TAG, "lastVisPos: $lastVisPos, preLoadList size: ${preLoadList.size}")
                // With preloading disabled, the collected articles are discarded, but the
                // load-more check below still runs.
                if (PreloadModel.isPreloadEnabled()) {
                    PreloadModel.collectArticleUrls(preLoadList, urlList, imageUrlList)
                    PreloadTask.preloadImages(imageUrlList)
                }
                // Reached by any branch that did not return early, including adapters of other
                // types.
                requestLoadMoreIfNeeded(recyclerView)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollingDown = dy > 0
    }

    private fun requestLoadMoreIfNeeded(view: RecyclerView) {
        // Flip layouts never request more items from here.
        if (view.adapter == null || view.layoutManager == null || view.layoutManager is FlipLayoutManager) {
            return
        }
        if (isLastRecordOutdated()) {
            return
        }
        val lastVisibleItemPosition = (view.layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition() ?: 0
        val firstVisibleItemPosition = (view.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0
        val itemCount = view.adapter!!.itemCount
        // Index of the last adapter item; an empty adapter gives -1.
        val itemTotal = itemCount - 1

        // With lastRequestPosition 0, a first visible position of 3 fails and 4 passes, which
        // moves lastRequestPosition to 4 so the next pass needs 8. The update happens even when
        // the other conditions below fail, and scrolling back up never passes.
        val shouldPreload = (firstVisibleItemPosition - lastRequestPosition) >= INTERVAL_NUM
        if (shouldPreload) {
            lastRequestPosition = firstVisibleItemPosition
        }
        // Both branches give 17.
        val visibleCount = if (view.adapter is ChannelArticleAdapter) {
            PRELOAD_ITEM_NUM_PAD
        } else {
            PRELOAD_ITEM_NUM_PAD
        }

        // Only ChannelArticleAdapter supplies a real list; other adapters get an empty list of
        // size 0.
        val currentList = if (view.adapter is ChannelArticleAdapter) {
            (view.adapter as ChannelArticleAdapter).getData()
        } else {
            arrayListOf<ArticleData>()
        }

        val gap = if (mArticleDataHelper.isFoldScreen()) {
            visibleCount * 8
        } else {
            visibleCount * 16
        }

        NewsLog.debug(
            TAG, "onScrollStateChanged: itemTotal= $itemTotal, firstVisibleItemPosition= $firstVisibleItemPosition" +
                    ",lastVisibleItemPosition= $lastVisibleItemPosition" +
                    ",currentList.size=${currentList?.size}"
        )

        // Proactive request: scrolling down, isVisible() false, spacing passed, and fewer than gap
        // items left after the last visible one. For example, 100 items with last visible 40 on a
        // non-fold screen gives 60 < 272. With the empty list, size minus a non-negative position
        // is never above 0, so that test always passes.
        if (scrollingDown && !mArticleDataHelper.isVisible() &&
            shouldPreload && (currentList?.size!! - lastVisibleItemPosition < gap)// 判断联动中不再请求
        ) {
            NewsLog.debug(TAG, "onScrollStateChanged: request pre load")
            // The footer is reset before onLoadMore is called; if loadMoreView is null, nothing
            // happens.
            val curView = (view as PullRefreshRecycleView)
            curView.loadMoreView?.resetFooter()
            curView.loadMoreView?.getOnLoadMoreListener()?.onLoadMore()
        }

        // End-of-list request, independent of direction and spacing: with 30 items, itemTotal is
        // 29, so a last visible position of 27 or more triggers it. It can run in the same pass as
        // the block above.
        if ((lastVisibleItemPosition >= itemTotal - 2) && !mArticleDataHelper.isVisible()) {
            NewsLog.debug(TAG, "onScrollStateChanged: request load more")
            val curView = (view as PullRefreshRecycleView)
            curView.loadMoreView?.resetFooter()
            curView.loadMoreView?.getOnLoadMoreListener()?.onLoadMore()
        }
    }
}
