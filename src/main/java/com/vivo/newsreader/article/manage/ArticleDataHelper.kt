/*
 * Keeps the article batches received for one page and turns them into either a styled list for
 * list mode or paired pages for flip mode. articleGroups holds every batch: the set methods
 * replace it with one batch, the add methods append one, and each returns only the processed form
 * of the batch it was given, while getProcessedArticles and getFlipPages rebuild output from all
 * stored batches. List processing applies styles, fills articleNo and inserts classify items. Flip
 * processing fills articleNo, groups articles into pages by pageNo for the current font type,
 * keeps pages whose article sequence fits their show type, assigns a numeric pageType and trims to
 * an even page count. Settings, fold state and nav-bar state are read at each processing call, so
 * output reflects them at that moment.
 */
package com.vivo.newsreader.article.manage

import com.vivo.newsreader.common.base.BaseApplication
import android.text.TextUtils
import com.vivo.newsreader.article.binding2.applyArticleStyle
import com.vivo.newsreader.article.binding2.insertClassifyItems
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.ArticleDataWrapperForFlipOrder
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog

class ArticleDataHelper(val pageName: String) {

    // 是否为列表模式
    var mListModeSetting by PreferenceDelegate("setting_list_mode", true)
    val mFlipModeSetting by PreferenceDelegate("setting_flip_mode", false)

    // 字体类型
    val mFontType: Int by PreferenceDelegate("setting_show_font", 0)

    // 背景纹理
    val mTexture by PreferenceDelegate("setting_show_bg", 0)

    /**
     * Plain flag for callers; nothing in this class reads it except isVisible.
     */
    private var visible: Boolean = false

    /**
     * Copied into every flip page as isVertical on each processing run.
     */
    private var vertical: Boolean = true

    private var pageSize = 1
    private var page = "1"

    /**
     * 原始列表数据，每个 item 是一次设置或新增的数据
     */
    private var articleGroups = mutableListOf<List<ArticleData>>()

    /**
     * 设置到本地的源数据
     */
    fun setOriginData(newOriginData: MutableList<ArticleData>): List<ArticleData> {
        // Clearing first means the helper holds only this batch, so later rebuilds no longer
        // include earlier data.
        articleGroups.clear()
        articleGroups.add(newOriginData)
        return processArticles(newOriginData)
    }

    /**
     * 新增一页的局部刷新
     */
    fun addOriginData(addOriginData: List<ArticleData>): List<ArticleData> {
        // The returned list covers only this batch, so callers append it to what they already
        // show; getProcessedArticles is the way to rebuild everything.
        articleGroups.add(addOriginData)
        return processArticles(addOriginData)
    }

    /**
     * 获取本地最新的原始数据
     */
    fun getAllArticles(): List<ArticleData> {
        // Flattens the batches into a new list; the ArticleData objects are the stored ones, not
        // copies.
        val list = mutableListOf<ArticleData>()
        for (newOriginData in articleGroups) {
            list.addAll(newOriginData)
        }
        return list
    }

    fun getProcessedArticles(): List<ArticleData> {
        // Styles and classify items are recomputed over the whole combined list with current
        // settings; fillArticleNo only fills empty values, so repeating it leaves earlier results
        // unchanged.
        return processArticles(getAllArticles())
    }

    private fun processArticles(originData: List<ArticleData>): List<ArticleData> {
        val result: MutableList<ArticleData> = ArrayList()
        // A new list is used so style filling and classify insertion work on a separate list; the
        // ArticleData items are shared, so the osArticle fields set below change the stored items
        // too.
        val data: MutableList<ArticleData> = ArrayList()
        data.addAll(originData)

        // 填充样式
        applyArticleStyle(data, mTexture, mFontType, getLayoutType(), hasNavBar(), isFold())

        // 填充articleNo字段
        data.forEach {
            fillArticleNo(it)
        }
        // insertClassifyItems may return more items than it was given, which is why the font,
        // texture and fold loop below runs over result rather than data.
        result.addAll(insertClassifyItems(data, mFontType, true))

        result.forEach {
            it.osArticle?.fontType = mFontType
            it.osArticle?.texture = mTexture
            it.osArticle?.isFold = isFold()
        }
        return result
    }

    /**
     * 翻页模式设置本地数据
     */
    fun setFlipData(newOriginData: MutableList<ArticleData>): List<ArticleFlipPageBean> {
        // Same replace-then-process order as setOriginData, but the output is flip pages.
        articleGroups.clear()
        articleGroups.add(newOriginData)
        return processFlipPages(newOriginData)
    }

    /**
     * 新增翻页模式某一页的局部刷新
     */
    fun addFlipData(addOriginData: List<ArticleData>): List<ArticleFlipPageBean> {
        articleGroups.add(addOriginData)
        return processFlipPages(addOriginData)
    }

    /**
     * 获取翻页模式本地处理后的最新的页数据
     */
    fun getFlipPages(): List<ArticleFlipPageBean> {
        val pages = mutableListOf<ArticleFlipPageBean>()
        // Each batch is processed on its own, so grouping and odd-count trimming happen per batch,
        // and equal pageNo values in two batches stay as two separate pages.
        for (origin in articleGroups) {
            pages.addAll(processFlipPages(origin))
        }
        return pages
    }

    private fun processFlipPages(originData: List<ArticleData>): List<ArticleFlipPageBean> {
        val processedFlipData = mutableListOf<ArticleFlipPageBean>()
        val origin: MutableList<ArticleData> = ArrayList()
        origin.addAll(originData)
        // 翻页模式下不填充样式数据
        // 填充articleNo字段
        origin.forEach {
            fillArticleNo(it)
        }
        // Grouping comes first, then mapFlipViewType drops pages that fail the type check and
        // assigns pageType.
        processedFlipData.addAll(mapFlipViewType(origin.groupByPageNo()))

        processedFlipData.forEach {
            it.texture = mTexture
            it.isFold = isFold()
            it.isVertical = isVertical()
            it.isShowBottomLine = shouldShowBottomLine()
            it.articleDataList?.forEach { articleData ->
                articleData.osArticle?.fontType = mFontType
                articleData.osArticle?.texture = mTexture
                articleData.osArticle?.isFold = isFold()
            }
        }
        NewsLog.debug(
            TAG,
            "handleDataFlipMode, result size: " + processedFlipData.size
        )
        // 页数为奇数时去掉最后一页
        var lastPage: MutableList<ArticleFlipPageBean>? = null
        // Only counts of two or more are trimmed: 5 pages give the first 4, 4 stay 4, a single
        // page is returned as is and an empty list stays empty. The trimmed result is a subList
        // view of processedFlipData.
        if (processedFlipData.size - 1 > 0) {
            lastPage = if (processedFlipData.size % 2 != 0) {
                processedFlipData.subList(0, processedFlipData.size - 1)
            } else {
                processedFlipData
            }
        }

        return lastPage ?: processedFlipData
    }

    fun getLayoutType(): Int {
        // 1 stands for list mode and 2 for every other setting; shouldShowBottomLine relies on 2.
        return if (mListModeSetting) 1 else 2
    }

    /**
     * 非折叠且为列表模式时显示底线
     */
    private fun shouldShowBottomLine(): Boolean {
        return !isFold() && getLayoutType() != 2
    }

    fun isVisible(): Boolean {
        return visible
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    private fun isFold(): Boolean {
        // Queried on each call instead of cached, so every processing run sees the current fold
        // state.
        return FoldableUtils.getFoldState(BaseApplication.INSTANCE)
    }

    fun isFoldScreen(): Boolean {
        return isFold()
    }

    fun hasNavBar(): Boolean {
        return NavBarManager.getInstance(BaseApplication.INSTANCE).isNavBarOn()
    }

    fun isVertical(): Boolean {
        return vertical
    }

    fun setVertical(vertical: Boolean) {
        this.vertical = vertical
    }

    fun setPage(page: String) {
        this.page = page
    }

    private fun fillArticleNo(it: ArticleData?) {
        // Only AuthorSuggestion items with no articleNo get one, taken from the author id;
        // existing values are never overwritten.
        if (TextUtils.isEmpty(it?.osArticle?.articleNo)) {
            if (TextUtils.equals(it?.osArticle?.classifyText, "AuthorSuggestion")) {
                it?.osArticle?.articleNo = it?.osAuthor?.authorId
            }
        }
    }

    private fun MutableList<ArticleData>.groupByPageNo(): MutableList<ArticleFlipPageBean> {
        // Maps each pageNo to the wrapped articles that belong on that page.
        val pageNoHashMap = HashMap<Int, MutableList<ArticleDataWrapperForFlipOrder>>()
        val returnFlipPages = mutableListOf<ArticleFlipPageBean>()
        // 按 pageNo 进行分组
        for (origin in this) {
            // Articles without osArticle carry no paging data and never reach any page.
            if (origin.osArticle == null) {
                continue
            }
            val tempArticle = ArticleDataWrapperForFlipOrder()
            tempArticle.article = origin

            // 获取 osArticle 的相关部分
            val pageNoList = origin.osArticle?.pageNo
            val pageTypeList = origin.osArticle?.pageType
            val orderList = origin.osArticle?.position

            // 根据字体类型获取对应的索引
            val index = when (mFontType) {
                0 -> 2
                1 -> 1
                2 -> 0
                else -> -1
            }

            // 校验索引是否合法且列表长度足够
            val hasValidPageInfo = if (index >= 0) {
                // All three arrays need at least three entries; a null array gives a null size,
                // which the range check treats as not contained, so the article keeps the default
                // values.
                pageNoList?.size in 3..Int.MAX_VALUE &&
                        pageTypeList?.size in 3..Int.MAX_VALUE &&
                        orderList?.size in 3..Int.MAX_VALUE
            } else {
                false
            }
            // 默认值初始化
            var isDisplayRule = false
            var pageNo = -1
            var pageType = ""
            var order = -1
            if (hasValidPageInfo) {
                // displayRule may be missing or shorter than the index; getOrNull then falls back
                // to false, which hides the article.
                isDisplayRule = origin.osArticle?.displayRule?.getOrNull(index)?.toBoolean() ?: false
                pageNo = pageNoList?.get(index)?.toInt() ?: -1
                pageType = pageTypeList?.get(index) ?: ""
                order = orderList?.get(index)?.toInt() ?: -1
            }

            NewsLog.debug(
                TAG,
                "type: ${origin.osArticle?.classifyText}, displayRule: $isDisplayRule, pageNo: $pageNo, pageType: $pageType, position: $order"
            )

            tempArticle.pageType = pageType
            tempArticle.position = order
            // displayRule == true && pageNo != -1 时，才展示
            if (pageNo != -1 && isDisplayRule) {
                pageNoHashMap.getOrPut(pageNo) { mutableListOf() }.add(tempArticle)
            }
        }

        // 对每个页面的文章按 position 进行排序
        pageNoHashMap.values.forEach { originArticles ->
            originArticles.sortWith(compareBy { it.position })
        }
        // 排序后，每组的数据放到每页里
        for ((key, value) in pageNoHashMap) {
            val singleFlipPage = ArticleFlipPageBean()
            singleFlipPage.pageNo = key
            // 取组内第一篇的 pageType 作为页面样式
            singleFlipPage.detailShowType = value[0].pageType
            singleFlipPage.articleDataList = value.map { it.article!! }.toMutableList()
            returnFlipPages.add(singleFlipPage)
        }

        // 每页数据已经处理后，所有页面按 pageNo 进行排序
        returnFlipPages.sortWith(compareBy { it.pageNo })
        return returnFlipPages
    }

    /**
     * 根据 pageNo 区分好页面后，按照 结对的数据 显示 相应的页面样式
     */
    private fun mapFlipViewType(originData: MutableList<ArticleFlipPageBean>): MutableList<ArticleFlipPageBean> {
        val result: MutableList<ArticleFlipPageBean> = ArrayList()
        NewsLog.debug(TAG, "mapFlipViewType check before: $originData")
        // Pages failing the classify sequence check are removed before any pageType is set.
        val checkedData = filterValidFlipPages(originData)
        NewsLog.debug(TAG, "mapFlipViewType check after: $checkedData")
        for (singleFlipPage in checkedData) {
            // The letter family picks a trio of pageType values and the font type picks one of
            // them; the digit in the show type does not. Example: "D2" with font type 2 gives 18.
            // Types not listed, including I10, I20 and I30 which pass the filter, get -99.
            when (singleFlipPage.detailShowType) {
                "C1", "C2", "C3" -> {
                    singleFlipPage.setPageTypeByMode(13, 14, 15)
                }
                "D1", "D2", "D3" -> {
                    singleFlipPage.setPageTypeByMode(16, 17, 18)
                }
                "E1", "E2", "E3" -> {
                    singleFlipPage.setPageTypeByMode(19, 20, 21)
                }
                "F1", "F2", "F3" -> {
                    singleFlipPage.setPageTypeByMode(28, 29, 30)
                }
                "G1", "G2", "G3" -> {
                    singleFlipPage.setPageTypeByMode(25, 26, 27)
                }
                "H1", "H2", "H3" -> {
                    singleFlipPage.setPageTypeByMode(22, 23, 24)
                }
                "J1", "J2", "J3" -> {
                    singleFlipPage.setPageTypeByMode(40, 41, 42)
                }
                "A10", "A20", "A30" -> {
                    singleFlipPage.setPageTypeByMode(1, 2, 3)
                }
                "A11", "A21", "A31" -> {
                    singleFlipPage.setPageTypeByMode(4, 5, 6)
                }
                "B10", "B11", "B13", "B20", "B21", "B23", "B30", "B31", "B33" -> {
                    singleFlipPage.setPageTypeByMode(37, 38, 39)
                }
                "I11", "I21", "I31" -> {
                    // 字体类型不在 0..2 时保持原值
                    when (mFontType) {
                        0 -> singleFlipPage.pageType = 34
                        1 -> singleFlipPage.pageType = 35
                        2 -> singleFlipPage.pageType = 36
                    }
                }
                else -> {
                    singleFlipPage.pageType = -99
                }
            }
            // navBarOn is set only here; the other fields are set again with the same values in
            // processFlipPages.
            singleFlipPage.navBarOn = hasNavBar()
            singleFlipPage.texture = mTexture
            singleFlipPage.isFold = isFold()
            singleFlipPage.isVertical = isVertical()
            singleFlipPage.isShowBottomLine = shouldShowBottomLine()

            result.add(singleFlipPage)
        }
        return result
    }

    private fun ArticleFlipPageBean.setPageTypeByMode(sizePageType: Int, sizePageType2: Int, sizePageType3: Int) {
        // Font type 1 takes the second value, 2 the third, and 0 or any other value the first;
        // "C1" with font type 5 gives 13.
        when (mFontType) {
            1 -> {
                pageType = sizePageType2
            }

            2 -> {
                pageType = sizePageType3
            }

            else -> {
                pageType = sizePageType
            }
        }
    }

    /**
     * 规则校验封装，根据文章元类型进行判断
     */
    private fun filterValidFlipPages(originData: MutableList<ArticleFlipPageBean>): List<ArticleFlipPageBean> {
        // Keeps the input order, which is already sorted by pageNo.
        val validFlipPages = mutableListOf<ArticleFlipPageBean>()
        for (flipPage in originData) {
            if (flipPage.isValidFlipPage()) {
                validFlipPages.add(flipPage)
            }
        }
        return validFlipPages
    }

    private fun ArticleFlipPageBean.isValidFlipPage(): Boolean {
        // Each show type requires its leading articles to carry a fixed classifyText sequence;
        // extra articles after that are allowed. Example: "C2" passes with CoLargeFont, common,
        // common, quote but fails with only CoLargeFont, common.
        return when (detailShowType) {
            "C1", "C3" -> matches("CoLargeFont", "common")
            "C2" -> matches("CoLargeFont", "common", "common")
            "D1", "D3" -> matches("CoInsight", "common")
            "D2" -> matches("CoInsight", "common", "common")
            "E1", "E3" -> matches("CoTopic", "common")
            "E2" -> matches("CoTopic", "common", "common")
            "F1", "F3" -> matches("common", "quote", "common")
            "F2" -> matches("common", "quote", "common", "common")
            "G1", "G3" -> matches("common", "common", "common")
            "G2" -> matches("common", "common", "common", "common")
            "H1", "H2", "H3" -> matches("common", "CoWeek", "common")
            "J1", "J2", "J3" -> {
                logClassifyTexts("B13, B23, B33,  ", 2)
                matches("CoBigGraph", "common")
            }
            "A10", "A20", "A30" -> matches("bigGraphOne", "common")
            "A11", "A21", "A31" -> matches("bigGraphTwo", "common")
            "B10", "B20", "B30" -> matches("multiGraphOne", "common")
            "B11", "B21", "B31" -> matches("multiGraphTwo", "common")
            "B13", "B23", "B33" -> {
                logClassifyTexts("B13, B23, B33,  ", 2)
                matches("multiGraphThree", "common")
            }
            "I10", "I30" -> {
                logClassifyTexts("I10, I30, ", 3)
                matches("common", "quote", "AuthorSuggestion")
            }
            "I11", "I31" -> {
                logClassifyTexts("I11, I31, ", 3)
                matches("common", "AuthorSuggestion", "common")
            }
            "I20" -> {
                logClassifyTexts("I20, ", 4)
                matches("common", "quote", "common", "AuthorSuggestion")
            }
            "I21" -> {
                logClassifyTexts("I21, ", 4)
                matches("common", "AuthorSuggestion", "common", "common")
            }
            else -> false
        }
    }

    /**
     * 文章数量足够时打印前 count 篇的 classifyText
     */
    private fun ArticleFlipPageBean.logClassifyTexts(prefix: String, count: Int) {
        val list = articleDataList
        // Pages with fewer than count articles are not logged, so take never returns a shorter
        // list here.
        if (list.isNullOrEmpty() || list.size < count) return
        NewsLog.debug(TAG, prefix + list.take(count).joinToString(", ") { "${it.classifyText}" })
    }

    private fun ArticleFlipPageBean.matches(vararg types: String): Boolean {
        val list = articleDataList
        // A prefix match: the page needs at least as many articles as types, and each leading
        // article must equal its type in order.
        if (list.isNullOrEmpty() || list.size < types.size) return false
        return types.indices.all { list[it].classifyText == types[it] }
    }

    companion object {
        private const val TAG = "ArticleDataHelper"
    }
}
