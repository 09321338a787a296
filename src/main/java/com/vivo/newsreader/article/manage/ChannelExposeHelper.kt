/*
 * Reports article exposure analytics for a channel list as a RecyclerView scroll listener. When
 * scrolling settles, reportContentExposed gathers the articles visible between the layout
 * manager's scroll positions and drops those already in exposedList. It sends one trace event with
 * pipe-joined ids, list positions, categories and tokens, then replaces exposedList with the
 * visible set and restarts lastExposeTime. When a drag begins, reportContentExposedTime sends a
 * dwell event for the previous exposedList with the elapsed time, so it has to run before the next
 * settle replaces that list. exposedList, listPosition, lastExposeTime and lastExposeSource are
 * the state the two reports share.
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
 * articleDataHelper supplies the full article list used to compute positions and the page name
 * used for the category field.
 */
class ChannelExposeHelper(private val articleDataHelper: ArticleDataHelper) : RecyclerView.OnScrollListener() {

    companion object {
        private const val TAG = "TAG_ChannelExposeHelper"
    }

    /**
     * Time the exposure list was last recorded; the dwell event measures its duration from here.
     */
    private var lastExposeTime = 0L
    /**
     * Set when a drag starts; for the flip adapter an idle state reports only when this is set,
     * and the flag is then cleared.
     */
    private var isDragging = false
    /**
     * Articles of the last recorded exposure; new reports skip these, and the dwell event reports
     * them.
     */
    private val exposedList = mutableListOf<ArticleData>()
    /**
     * Position string computed for exposedList when it was stored, reused unchanged by the dwell
     * event.
     */
    private var listPosition = ""
    /**
     * Last non-null source code passed in; used whenever a call passes null.
     */
    var lastExposeSource = 1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when(newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val adapter = recyclerView.adapter
                when (adapter) {
                    is ChannelArticleAdapter, is ChannelArticleGridAdapter -> {
                        // List and grid adapters report with source 4 on every idle state, whether
                        // or not a drag came before it.
                        ArticleDataReport.setClickSource(4)
                        reportContentExposed(recyclerView, 4)
                    }
                    is ChannelArticleFlipAdapter -> {
                        //  翻牌列表拖动后滚动结束
                        if (!isDragging) {
                            // An idle state not preceded by a drag, such as the end of a
                            // programmatic smooth scroll, reports nothing for the flip adapter.
                            return
                        }
                        ArticleDataReport.setClickSource(5)
                        reportContentExposed(
                            recyclerView,
                            5
                        )
                        isDragging = false
                    }
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                isDragging = true
                // The dwell time for the previous set is sent here, before the next idle state
                // overwrites exposedList and lastExposeTime.
                reportContentExposedTime()
            }
        }
    }

    /**
     * 清除曝光缓存列表
     * */
    fun clearExposedList() {
        exposedList.clear()
    }

    /**
     * 上报文章曝光
     * @param recyclerView 列表
     * @param exposedSource 曝光来源
     */
    fun reportContentExposed(recyclerView: RecyclerView, exposedSource: Int?) {
        NewsLog.debug(TAG,"reportContentExposed:exposedSource=$exposedSource,lastExposeDataSource=$lastExposeSource")

        // A null source leaves lastExposeSource as it was, so the branch below and the source
        // field both fall back to the previous caller's source.
        exposedSource?.let {
            lastExposeSource = it
        }
        //可见文章列表
        val visibleList = getVisibleArticles(recyclerView)
        //排除旧的曝光列表
        val exposeList = excludeExposed(
            visibleList,
            exposedList
        )
        // Source 6 re-reports: when nothing new is visible, the previous exposedList is sent again
        // instead of nothing.
        val realExposeList = if (lastExposeSource == 6) {
            //新一批的曝光列表为空时，沿用上次的曝光列表
            if (exposeList.isEmpty()) {
                exposedList
            } else {
                exposeList
            }
        } else {
            exposeList
        }
        // When there is nothing to send and the source is not 8, exposedList is still replaced by
        // the visible set, which restarts the dwell timer; an empty visible set clears it.
        if (realExposeList.isEmpty()) {
            if (exposedSource != 8) {
                updateExposedList(exposedSource, visibleList)
            }
            return
        }
        val exposeDataBuilder = StringBuilder()
        val categoryBuilder = StringBuilder()
        val tokenBuilder = StringBuilder()
        // Builds three parallel pipe-joined strings with no trailing separator, e.g. articles with
        // ids 11 and 12 give "11|12"; a null articleNo or token is appended as the text null.
        realExposeList.forEachIndexed { index, articleData ->
            if (index < realExposeList.size - 1) {
                exposeDataBuilder.append(articleData.osArticle?.articleNo).append("|")
                categoryBuilder.append(ArticleDataReport.categoryToId(articleData.osArticle?.classifyText)).append("|")
                tokenBuilder.append(articleData.osArticle?.token).append("|")
            } else {
                exposeDataBuilder.append(articleData.osArticle?.articleNo)
                categoryBuilder.append(ArticleDataReport.categoryToId(articleData.osArticle?.classifyText))
                tokenBuilder.append(articleData.osArticle?.token)
            }
        }
        // Positions are looked up in the helper's full article list, not in the adapter's data.
        val buildListPos =
            buildListPos(realExposeList, articleDataHelper.getAllArticles())
        val dataMap = HashMap<String, String>()
        dataMap["news_id"] = exposeDataBuilder.toString()
        dataMap["listpos"] = buildListPos
        dataMap["news_type"] = categoryBuilder.toString()
        dataMap["text_size"] = ArticleDataReport.getTextSizeCode()
        dataMap["page"] = "1"
        dataMap["token"] = tokenBuilder.toString()
        // A null source falls back to lastExposeSource, which was already set above from any
        // non-null source.
        dataMap["source"] = exposedSource?.toString() ?: lastExposeSource.toString()
        dataMap["category"] = ArticleDataReport.tabToId(articleDataHelper.pageName) ?: ""
        EventTracker.trackTraceEvent("A670|1|1|7", dataMap)
        // Source 8 is reported but never becomes the recorded exposure, so later deduplication and
        // dwell time still use the previous set.
        if (exposedSource == null || exposedSource != 8) {
            updateExposedList(exposedSource, visibleList)
        }
    }

    private fun updateExposedList(source: Int?, visibleList: List<ArticleData>) {
        source?.let {
            lastExposeSource = it
        }

        // The dwell time for this set is measured from now.
        lastExposeTime = System.currentTimeMillis()
        exposedList.clear()
        visibleList.forEach {
            // Articles without an id are never recorded, so they are not deduplicated and are sent
            // again on the next report.
            if (TextUtils.isEmpty(it.osArticle?.articleNo)) return@forEach
            exposedList.add(it)
        }
        // Positions are fixed here, so the dwell event reports where the articles were when they
        // were exposed.
        listPosition = buildListPos(exposedList, articleDataHelper.getAllArticles())

    }

    /**
     * 上报文章曝光停留时长
     */
    fun reportContentExposedTime() {
        NewsLog.debug(TAG, "reportContentExposedTime:lastExposeDataSource=$lastExposeSource")

        // No dwell event when nothing is recorded, including when the last visible set was empty
        // or had no ids.
        if (exposedList.isEmpty()) {
            NewsLog.debug(TAG, "last expose list is null or empty, return")
            return
        }
        val exposeDataBuilder = StringBuilder()
        val categoryBuilder = StringBuilder()
        val tokenBuilder = StringBuilder()
        exposedList.forEachIndexed { index, articleData ->
            if (index < exposedList.size - 1) {
                exposeDataBuilder.append(articleData.osArticle?.articleNo).append("|")
                categoryBuilder.append(ArticleDataReport.categoryToId(articleData.osArticle?.classifyText)).append("|")
                tokenBuilder.append(articleData.osArticle?.token).append("|")
            } else {
                exposeDataBuilder.append(articleData.osArticle?.articleNo)
                categoryBuilder.append(ArticleDataReport.categoryToId(articleData.osArticle?.classifyText))
                tokenBuilder.append(articleData.osArticle?.token)
            }
        }
        val dataMap = HashMap<String, String>()
        dataMap["news_id"] = exposeDataBuilder.toString()
        dataMap["listpos"] = listPosition
        dataMap["news_type"] = categoryBuilder.toString()
        dataMap["text_size"] = ArticleDataReport.getTextSizeCode()
        dataMap["page"] = "1"
        dataMap["token"] = tokenBuilder.toString()
        dataMap["source"] = lastExposeSource.toString()
        dataMap["category"] = ArticleDataReport.tabToId(articleDataHelper.pageName) ?: ""
        // Duration is the wall-clock milliseconds since the list was recorded; exposedList is not
        // cleared, so a second call before the next update resends the same articles with a longer
        // duration.
        EventTracker.trackSingleEvent(
            "A670|10001",
            dataMap,
            System.currentTimeMillis() - lastExposeTime
        )
    }

    /**
     * @param recyclerView 列表
     * @return 可见文章列表
     */
    private fun getVisibleArticles(recyclerView: RecyclerView): List<ArticleData> {
        // A missing adapter or layout manager yields an empty list, which reportContentExposed
        // treats as nothing new.
        if (recyclerView.adapter == null || recyclerView.layoutManager == null) {
            NewsLog.error(TAG, "reportArticleExpose, but adapter or layoutManager is null")
            return mutableListOf()
        }
        val adapter = recyclerView.adapter
        // The cast throws if the layout manager does not implement ChannelLayoutManager.
        val layoutManager = recyclerView.layoutManager as ChannelLayoutManager
        val visibleList = mutableListOf<ArticleData>()
        when (adapter) {
            is ChannelArticleAdapter -> {
                val dataList: List<ArticleData> = adapter.getData()
                // first comes from getNextScrollPosition and end from getPrevScrollPosition, both
                // called with 0.5f; the range is inclusive and bounds-checked in the filter.
                val firstPosition = layoutManager.getNextScrollPosition(0.5f)
                val endPosition = layoutManager.getPrevScrollPosition(0.5f)
                visibleList.addAll(
                    filterVisibleArticles(
                        firstPosition,
                        endPosition,
                        dataList
                    )
                )
            }
            is ChannelArticleGridAdapter -> {
                // Grid and flip adapters hold page beans that each carry several articles, so the
                // visible pages are expanded into their articles.
                val dataList: List<ArticleFlipPageBean> =
                    adapter.getData()
                val firstPosition = layoutManager.getNextScrollPosition(0.5f)
                val endPosition = layoutManager.getPrevScrollPosition(0.5f)
                visibleList.addAll(
                    filterVisibleFlipPages(
                        firstPosition,
                        endPosition,
                        dataList
                    )
                )
            }
            is ChannelArticleFlipAdapter -> {
                // 翻牌页, 当前可见第一页 & 可见最后一页
                val firstPosition = layoutManager.getNextScrollPosition(0.5f)
                val endPosition = layoutManager.getPrevScrollPosition(0.5f)
                visibleList.addAll(
                    filterVisibleFlipPages(
                        firstPosition,
                        endPosition,
                        adapter.getData()
                    )
                )
            }
        }
        return visibleList
    }

    /**
     * @param first 第一个位置
     * @param end 最后一个位置
     * @param dataList 数据列表
     * @return 可见的文章列表
     */
    private fun filterVisibleArticles(
        first: Int,
        end: Int,
        dataList: List<ArticleData>
    ): List<ArticleData> {
        // Out-of-range indices give an empty list instead of an exception from subList.
        if (dataList.isEmpty() || first < 0 || end >= dataList.size) {
            return emptyList()
        }
        // Also empty when end lies before first, e.g. first=5 and end=3.
        if (end + 1 <= first) return emptyList()
        val filteredDataList = mutableListOf<ArticleData>()
        // subList excludes its end index, so end + 1 keeps the last visible item; first=2 and
        // end=4 cover indices 2, 3 and 4.
        dataList.subList(first, end + 1).forEach { articleData ->
            if (articleData.osArticle?.classifyText in ArticleStyles.getAllTypes()) {
                // Only articles whose classifyText is one of ArticleStyles.getAllTypes() count as
                // exposed.
                filteredDataList.add(articleData)
            }
        }
        return filteredDataList
    }

    /**
     * @param first 第一个位置
     * @param end 最后一个位置
     * @param dataList 数据列表
     * @return 可见的翻牌页的文章列表
     */
    private fun filterVisibleFlipPages(
        first: Int,
        end: Int,
        dataList: List<ArticleFlipPageBean>
    ): List<ArticleData> {
        // Same bounds rules as filterVisibleArticles, applied to page indices rather than article
        // indices.
        if (dataList.isEmpty() || first < 0 || end >= dataList.size || first > end) {
            return emptyList()
        }
        if (end + 1 <= first) return emptyList()
        val visibleDataList = mutableListOf<ArticleData>()
        dataList.subList(first, end + 1).forEach {
            // A page whose article list is null contributes nothing.
            visibleDataList.addAll(it.articleDataList ?: emptyList())
        }
        val filteredPageDataList = mutableListOf<ArticleData>()
        visibleDataList.forEach { articleData ->
            if (articleData.osArticle?.classifyText in ArticleStyles.getAllTypes()) {
                filteredPageDataList.add(articleData)
            }
        }
        return filteredPageDataList

    }

    private fun excludeExposed(
        visibleList: List<ArticleData>?,
        exposeList: MutableList<ArticleData>
    ): List<ArticleData> {
        // minus removes every visible article equal to one in exposeList and keeps the rest in
        // visible order; a null visibleList gives an empty list.
        return visibleList?.minus(exposeList) ?: arrayListOf()
    }

    private fun buildListPos(
        exposeList: List<ArticleData>?,
        dataList: List<ArticleData>?
    ): String {
        val listPosBuilder = StringBuilder()
        // An empty or null list on either side gives an empty string.
        if (exposeList.isNullOrEmpty() || dataList.isNullOrEmpty()) {
            return listPosBuilder.toString()
        }
        // Positions are the 1-based positions of each item in dataList.
        exposeList.forEachIndexed { index, articleData ->
            if (index < exposeList.size - 1) {
                // indexOf uses equals and takes the first match, so an article not in dataList
                // becomes 0; e.g. exposeList [B, D] in dataList [A, B, C, D] gives "2|4".
                listPosBuilder.append(dataList.indexOf(articleData) + 1).append("|")
            } else {
                listPosBuilder.append(dataList.indexOf(articleData) + 1)
            }
        }
        return listPosBuilder.toString()
    }


}
