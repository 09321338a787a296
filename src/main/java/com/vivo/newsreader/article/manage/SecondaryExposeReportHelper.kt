/*
 * Reports which secondary-page articles a user sees, and how long they stay on screen, driven by
 * RecyclerView scroll states. When scrolling settles, the visible range is read from the
 * ChannelLayoutManager and flattened to ArticleData. Articles not already in the exposed set are
 * sent as one pipe-joined exposure event, and the visible set then replaces the exposed set and
 * restarts a timer. When a drag begins, the stored set is sent again with the elapsed time as a
 * duration event. setArticles should supply the full page list first, since list positions are
 * looked up in it.
 */
package com.vivo.newsreader.article.manage

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.flip.ChannelArticleAdapter
import com.vivo.newsreader.article.flip.ChannelArticleFlipAdapter
import com.vivo.newsreader.article.flip.ChannelArticleGridAdapter
import com.vivo.newsreader.article.layoutmanager.ChannelLayoutManager
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.log.NewsLog

/**
 * 二级页曝光汇报助手
 * 曝光汇报：A670|1|1|7
 * 汇报数据：news_id、listpos、news_type、text_size、page、source、token
 *
 * 曝光时长汇报：A670|10001
 * 汇报数据：news_id、listpos、news_type、text_size、page、source、token、duration
 */
class SecondaryExposeReportHelper : RecyclerView.OnScrollListener() {
    /**
     * Set each time the exposed set is replaced; the duration event measures elapsed time from
     * this value.
     */
    private var exposeStartTime: Long = 0
    private var articleList = mutableListOf<ArticleData>() // 二级页文章列表
    /**
     * Stays 6 until a non-null source is passed, and is what the duration event reports as its
     * source.
     */
    private var lastExposeDataSource: Int = 6 //上次请求来源，用于停留时长时汇报
    /**
     * Holds only visible articles with a non-empty articleNo; matched by equality when repeats are
     * filtered out.
     */
    private val exposedArticles = mutableListOf<ArticleData>() // 上次曝光的文章
    /**
     * Cached when the exposed set is replaced, so the duration event reports positions as they
     * were at exposure time, even if articleList changes later.
     */
    private var listPositions = "" // 上次曝光的listPos

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when(newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Only ChannelArticleAdapter and ChannelArticleGridAdapter trigger an exposure
                // here, always with source 4; any other adapter records nothing when scrolling
                // stops.
                val adapter = recyclerView.adapter
                // 只有目标类型才记录曝光
                if ((adapter is ChannelArticleAdapter || adapter is ChannelArticleGridAdapter)) {
                    // 记录曝光，dataSource为翻页
                    reportContentExposed(recyclerView, 4)
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // 在SCROLL_STATE_DRAGGING时上报曝光时长
                reportExposedDuration()
            }
        }
    }

    /**
     * 设置二级页文章列表
     * @param list 二级页文章列表
     */
    fun setArticles(list: List<ArticleData>) {
        articleList.clear()
        // Dropping the exposed set makes articles already on screen count as new on the next
        // exposure report; an empty list leaves articleList empty, so every listpos becomes an
        // empty string.
        clearExposedArticles()
        if (list.isEmpty()) return
        articleList.addAll(list)
    }

    /**
     * 清除记录的已曝光列表
     */
    fun clearExposedArticles() {
        exposedArticles.clear()
    }

    /**
     * 记录曝光数据
     */
    fun reportContentExposed(recyclerView: RecyclerView, exposeSource: Int?) {
        NewsLog.debug(TAG, "reportContentExposed:exposedSource=$exposeSource,lastExposeDataSource=$lastExposeDataSource")
        // A non-null source is remembered so that later calls passing null, and the duration
        // event, reuse it.
        if(exposeSource != null){
            lastExposeDataSource = exposeSource
        }
        val visibleArticles = getVisibleArticles(recyclerView)
        // Only articles missing from the previous exposed set are sent: visible [A, B, C] after
        // exposed [A, B] sends just C.
        val articles = excludeArticles(visibleArticles, exposedArticles)
        // Even with nothing new, the exposed set and timer are refreshed, so the next duration is
        // measured from this settle.
        if (articles.isEmpty()) {
            updateExposedArticles(exposeSource, visibleArticles)
            return
        }

        val communityArticleIds = StringBuilder()
        val communityArticleTypes = StringBuilder()
        val tokens = StringBuilder()
        // Fields are joined with "|" and no trailing separator: ids a and b give "a|b", and types
        // and tokens line up with ids by index.
        articles.forEachIndexed { index, article ->
            if (index < articles.size - 1) {
                communityArticleIds.append(article.osArticle?.articleNo).append("|")
                // 映射需求上的类型id
                communityArticleTypes.append(ArticleDataReport.categoryToId(article.osArticle?.classifyText)).append("|")
                tokens.append(article.osArticle?.token).append("|")

            } else {
                communityArticleIds.append(article.osArticle?.articleNo)
                // 映射需求上的类型id
                communityArticleTypes.append(ArticleDataReport.categoryToId(article.osArticle?.classifyText))
                tokens.append(article.osArticle?.token)

            }
        }
        // source equals lastExposeDataSource either way, because a non-null exposeSource was
        // already stored above.
        val paramMap = hashMapOf(
                "news_id" to communityArticleIds.toString(),
                "listpos" to buildListPositions(articles, articleList),
                "news_type" to communityArticleTypes.toString(),
                "text_size" to ArticleDataReport.getTextSizeCode(),
                "page" to "2",
                "token" to tokens.toString(),
                "source" to (exposeSource?.toString() ?: lastExposeDataSource.toString())
        )
        EventTracker.trackTraceEvent(
                "A670|1|1|7",
                paramMap
        )
        // Stores every visible article, not only the newly reported ones, so the following
        // duration event covers the whole screen.
        updateExposedArticles(exposeSource,visibleArticles)
    }


    private fun updateExposedArticles(exposeSource: Int?,visibleArticles: List<ArticleData>) {
        if(exposeSource != null){
            lastExposeDataSource = exposeSource
        }
        exposeStartTime = System.currentTimeMillis()
        exposedArticles.clear()
        for (article in visibleArticles) {
            //文章没有id则不记录曝光
            if (!TextUtils.isEmpty(article.osArticle?.articleNo)) {
                exposedArticles.add(article)
            }
        }
        listPositions = buildListPositions(exposedArticles, articleList)
    }

    /**
     * 曝光停留时长汇报
     */
    fun reportExposedDuration() {
        NewsLog.debug(TAG, "reportContentExposedTime:lastExposeDataSource=$lastExposeDataSource")
        // Nothing is sent before the first exposure, or after setArticles or clearExposedArticles
        // has emptied the set.
        if (exposedArticles.isEmpty()) {
            NewsLog.debug(TAG, "last expose list is null or empty, return")
            return
        }
        // 只上报可以曝光的文章
        val communityArticleIds = StringBuilder()
        val communityArticleTypes = StringBuilder()
        val tokens = StringBuilder()
        exposedArticles.forEachIndexed { index, article ->
            if (index < exposedArticles.size - 1) {
                communityArticleIds.append(article.osArticle?.articleNo).append("|")
                communityArticleTypes.append(ArticleDataReport.categoryToId(article.osArticle?.classifyText)).append("|")
                tokens.append(article.osArticle?.token).append("|")

            } else {
                communityArticleIds.append(article.osArticle?.articleNo)
                // 映射需求上的类型id
                communityArticleTypes.append(ArticleDataReport.categoryToId(article.osArticle?.classifyText))
                tokens.append(article.osArticle?.token)

            }
        }

        val paramMap = hashMapOf(
                "news_id" to communityArticleIds.toString(),
                "listpos" to listPositions,
                "news_type" to communityArticleTypes.toString(),
                "text_size" to ArticleDataReport.getTextSizeCode(),
                "page" to "2",
                "token" to tokens.toString(),
                "source" to lastExposeDataSource.toString()
        )
        // No state is reset here, so a second call before the next exposure report sends the same
        // set with a duration measured from the same start.
        EventTracker.trackSingleEvent(
                "A670|10001",
                paramMap,
                System.currentTimeMillis() - exposeStartTime
        )
    }

    private fun getVisibleArticles(recyclerView: RecyclerView): List<ArticleData> {
        val adapter = recyclerView.adapter
        val recyclerLayoutManager = recyclerView.layoutManager
        // Returning an empty list makes the caller report nothing new and empties the exposed set.
        if (adapter == null || recyclerLayoutManager == null) {
            NewsLog.error(TAG, "reportArticleExpose, but adapter or layoutManager is null")
            return mutableListOf()
        }
        // Throws ClassCastException if the layout manager does not implement
        // ChannelLayoutManager.
        val layoutManager = recyclerLayoutManager as ChannelLayoutManager
        val visibleArticles = mutableListOf<ArticleData>()
        // Grid and flip adapters hold pages of several articles, so their range counts pages,
        // which are then flattened; any other adapter yields an empty list.
        when (adapter) {
            is ChannelArticleAdapter -> {
                visibleArticles.addAll(getVisibleArticlesInRange(
                        layoutManager.getNextScrollPosition(0.5F),
                        layoutManager.getPrevScrollPosition(0.5F),
                        adapter.getData()
                ))
            }
            is ChannelArticleGridAdapter -> {
                visibleArticles.addAll(
                        getFlipPageVisibleArticles(
                                layoutManager.getNextScrollPosition(0.5F),
                                layoutManager.getPrevScrollPosition(0.5F),
                                adapter.getData()
                        )
                )
            }
            is ChannelArticleFlipAdapter -> {
                visibleArticles.addAll(
                        getFlipPageVisibleArticles(
                                layoutManager.getNextScrollPosition(0.5F),
                                layoutManager.getPrevScrollPosition(0.5F),
                                adapter.getData()
                        )
                )
            }
        }
        return visibleArticles
    }

    /**
     * 获取指定范围内item的文章集合
     */
    private fun getVisibleArticlesInRange(firstItem: Int, lastItem: Int, channelList: List<ArticleData>): List<ArticleData> {
        // An out-of-bounds end gives an empty list rather than a clamped range.
        if (channelList.isNullOrEmpty() || firstItem < 0 || lastItem >= channelList.size) return emptyList()
        if (lastItem + 1 <= firstItem) return emptyList()
        // The range is inclusive: first 2 and last 4 take items 2, 3 and 4. Only articles whose
        // classifyText is one of ArticleStyles.getAllTypes() are kept.
        return channelList.subList(firstItem, lastItem + 1).filter { article ->
            ArticleStyles.getAllTypes().contains(article.osArticle?.classifyText)
        }
    }

    private fun getFlipPageVisibleArticles(firstItem: Int, lastItem: Int, channelList: List<ArticleFlipPageBean>): List<ArticleData> {
        if (channelList.isNullOrEmpty() || firstItem < 0
                || lastItem >= channelList.size || firstItem > lastItem) return emptyList()
        val list = mutableListOf<ArticleData>()
        // A page with a null articleDataList adds nothing.
        channelList.subList(firstItem, lastItem + 1).forEach { articleList ->
           list.addAll(articleList.articleDataList ?: emptyList())
        }
        return  list.filter { article ->
            ArticleStyles.getAllTypes().contains(article.osArticle?.classifyText)
        }
    }

    /**
     * 从[from]中去除[filters]中的item
     * @param from
     * @param filters 过滤内容
     */
    private fun excludeArticles(from: List<ArticleData>?, filters: List<ArticleData>): List<ArticleData> {
        // minus drops every element equal to any element of filters, duplicates included; a null
        // source gives an empty list.
        return from?.minus(filters) ?: mutableListOf()
    }
    /**
     * 构建listPositions字符串
     * @param exposedArticles 本次曝光的文章列表
     */
    private fun buildListPositions(exposedArticles: List<ArticleData>,articleList:List<ArticleData>): String {
        val listPositions = StringBuilder()
        if (exposedArticles.isNotEmpty() && articleList.isNotEmpty()) {
            // An article not found in articleList gives 0, since indexOf returns -1: exposed [A,
            // Z] against articleList [X, A] yields "2|0".
            for (i in exposedArticles.indices) {
                // listpos is the 1-based position of each article in articleList; an empty
                // articleList gives "".
                listPositions.append(articleList.indexOf(exposedArticles[i]) + 1)
                if (i < exposedArticles.size - 1) {
                    listPositions.append("|")
                }
            }
        }
        return listPositions.toString()
    }

    companion object {
        /**
         * Tag passed to every NewsLog call in this helper.
         */
        private const val TAG = "TAG_SecondaryExposeReportHelper"
    }

}
