/*
 * Keeps the article being read aloud, the ordered list that next and previous move through, and a
 * buffered list handed in by the page that started playback. initCurrentOsArticle and
 * initCurrentOsArticleList set the current article. When no list is available they fall back to a
 * one-article list tagged autoGenerateListPage. initBufferOsArticleList then compares the current
 * and buffer page tags to decide whether the buffer becomes the current list. getNextArticle and
 * getPreviousArticle find the current article in that list by equality. All state lives in this
 * singleton without locking.
 */
package com.vivo.newsreader.article.voice

import android.text.TextUtils
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.log.NewsLog

internal object ArticleDataManager {

    // 音频文件列表来源标识
    private var currentPage = "currentPage"
    /**
     * Overwritten by every initBufferOsArticleList call, and copied into currentPage when the
     * buffer is adopted; the two tags start as different strings, so they compare unequal until
     * one is set.
     */
    private var bufferPage = "bufferPage"

    // 自动生成的音频文件列表来源标识
    private val autoGenerateListPage = "auto_generate_list"

    // 当前加载的文章
    internal var currentOsArticle: OsArticle? = null

    // 当前播放的循环列表
    private var currentOsArticleList: MutableList<OsArticle>? = null

    // 缓存的循环列表
    private var bufferOsArticleList: MutableList<OsArticle>? = null

    /**
     * Stored and returned exactly as given; no method here reads it to choose an article.
     */
    private var currentIndex: Int = 0

    /**
     * Starts at 2, and FloatVoiceClickListener sets it back to 2 before every control click.
     */
    private var preloadCount: Int = 2

    fun getCurrentOsArticle(): OsArticle? = currentOsArticle

    /**
     * Delegates to getCurrentArticle, so every read of this property also logs the article.
     */
    internal val currentArticle: OsArticle? get() = getCurrentArticle()

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun getCurrentIndex(): Int = currentIndex

    fun setPreloadCount(count: Int) {
        preloadCount = count
    }

    fun getPreloadCount(): Int = preloadCount

    // 初始化当前播放的文章
    internal fun initCurrentOsArticle(osArticle: OsArticle) {
        currentOsArticle = osArticle

        // 如果当前没唤起列表，就将当前文章加入循环列表
        if (currentOsArticleList.isNullOrEmpty()) {
            currentOsArticleList = arrayListOf(osArticle)
            currentPage = autoGenerateListPage
        }
        NewsLog.debug(
            "ArticleVoiceManager-ArticleDataManager", "initCurrentOsArticle currentPage = $currentPage"
        )
        NewsLog.debug(
            "ArticleVoiceManager-ArticleDataManager",
            "initCurrentOsArticle currentOsArticle = (${currentOsArticle?.title}, ${currentOsArticle?.audioUrl})"
        )
        currentOsArticleList?.forEachIndexed { index, osArticle ->
            NewsLog.debug(
                "ArticleVoiceManager-ArticleDataManager",
                "initCurrentOsArticle currentOsArticleList item = (${osArticle.title}, ${osArticle.audioUrl}), $index"
            )
        }
    }

    // 初始化当前唤起的列表
    internal fun initCurrentOsArticleList(osArticle: OsArticle) {
        currentOsArticle = osArticle
        // The list is tagged as the buffer page before the method checks whether the buffer holds
        // anything.
        currentPage = bufferPage
        // Shares the buffer list object and does not copy it; clearCurrentOsArticleList swaps in
        // a new list and leaves bufferOsArticleList as it is.
        currentOsArticleList = bufferOsArticleList

        // 如果列表为空，就将当前文章加入循环列表
        if (currentOsArticleList.isNullOrEmpty()) {
            currentOsArticleList = arrayListOf(osArticle)
            currentPage = autoGenerateListPage
        }
        NewsLog.debug(
            "ArticleVoiceManager-ArticleDataManager", "initCurrentOsArticleList currentPage = $currentPage"
        )
        NewsLog.debug(
            "ArticleVoiceManager-ArticleDataManager",
            "initCurrentOsArticleList currentOsArticle = (${currentOsArticle?.title}, ${currentOsArticle?.audioUrl})"
        )
        currentOsArticleList?.forEachIndexed { index, osArticle ->
            NewsLog.debug(
                "ArticleVoiceManager-ArticleDataManager",
                "initCurrentOsArticleList currentOsArticleList item = (${osArticle.title}, ${osArticle.audioUrl}), $index"
            )
        }
    }

    // 初始化buffer列表
    internal fun initBufferOsArticleList(bufferPair: Pair<String, MutableList<OsArticle>?>) {

        // The tag is replaced even when the list is null; in that case the current list is left
        // untouched.
        bufferPage = bufferPair.first
        bufferOsArticleList = bufferPair.second
        bufferOsArticleList?.forEachIndexed { index, osArticle ->
            NewsLog.debug(
                "ArticleVoiceManager-ArticleDataManager",
                "initBufferOsArticleList before bufferOsArticleList item = (${osArticle.title}, ${osArticle.audioUrl}, $index)"
            )
        }
        NewsLog.debug(
            "ArticleVoiceManager-ArticleDataManager",
            "initBufferOsArticleList currentPage = $currentPage; bufferPage = $bufferPage"
        )
        if (bufferOsArticleList != null) {

            // This branch runs when the current list came from a page with the same tag as the
            // incoming buffer. Example: current A with buffer [B, C] gives [A, B, C], while buffer
            // [A, B] is used as is. With no current article, contains(null) is false, so the
            // result is a plain copy of the buffer.
            if (currentPage == bufferPage) {
                val currentList = bufferOsArticleList!!
                // 只有当列表不包含当前文章的情况下，才需要把currentOsArticle置顶，与bufferOsArticleList组成当前列表
                // 否则直接使用bufferOsArticleList
                if (!bufferOsArticleList!!.contains(currentOsArticle)) {
                    val newList = ArrayList<OsArticle>()
                    currentOsArticle?.let {
                        newList.add(it)
                    }
                    newList.addAll(currentList)
                    currentOsArticleList = newList
                } else {
                    currentOsArticleList = bufferOsArticleList
                }
            } else if (currentPage == autoGenerateListPage) {
                // 若bufferOsArticleList不存在当前音频数据，则需要把当前正在听的音频加入列表
                // currentOsArticleList = (<audioUrl-1>, <audioUrl-2>, ..., <audioUrl-n>) --> currentOsArticleList = (a, <audioUrl-1>, ..., <audioUrl-n>)
                if (bufferOsArticleList != null && !bufferOsArticleList!!.contains(
                        currentOsArticle
                    )
                ) {

                    // This is the same prepend as above. The tag then switches to the buffer page,
                    // so later buffers from that page take the first branch.
                    val newList = ArrayList<OsArticle>()
                    currentOsArticle?.let {
                        newList.add(it)
                    }
                    newList.addAll(bufferOsArticleList!!)

                    currentOsArticleList = newList
                } else {
                    currentOsArticleList = bufferOsArticleList
                }
                // 结果：bufferPage = currentPage
                currentPage = bufferPage
            } else if (bufferPage.contains("ChildCollectionFragment")) {
                // bufferPage 来自 ChildCollectionFragment 时，直接使用缓存列表
                currentOsArticleList = bufferOsArticleList
                currentPage = bufferPage
            }
        }

        // Any other tag combination falls through to here with the current list and page
        // unchanged.
        currentOsArticleList?.forEachIndexed { index, osArticle ->
            NewsLog.debug(
                "ArticleVoiceManager-ArticleDataManager",
                "initBufferOsArticleList after currentOsArticleList item = (${osArticle.title}, ${osArticle.audioUrl}, $index)"
            )
        }
    }

    // 找出当前文章列表中的指定标题文章
    internal fun findArticleInCurrentListByTitle(title: String): OsArticle? {
        // The loop does not stop on a match, so with duplicate titles the last matching article
        // wins.
        var osArticle: OsArticle? = null
        currentOsArticleList?.forEach {
            NewsLog.debug(
                "ArticleVoiceManager-ArticleDataManager",
                "findArticleInCurrentListByTitle currentOsArticleList item = (${it.title}, ${it.audioUrl})"
            )
            if (it.title == title) {
                osArticle = it
            }
        }
        // 找不到指定标题的文章时，取index=0的文章作为起始位置
        return osArticle ?: currentOsArticleList?.getOrNull(0)
    }

    internal fun findFirstPlayableBufferArticle(): OsArticle? {
        // TextUtils.isEmpty is true for both null and empty, so only articles with an audio URL
        // qualify; the result is null when the buffer is null or has no such article.
        return bufferOsArticleList?.firstOrNull {
            !TextUtils.isEmpty(it.audioUrl)
        }
    }


    // 获取当前文章
    fun getCurrentArticle(): OsArticle? {
        NewsLog.debug("ArticleVoiceManager-ArticleDataManager", "currentArticle = (${currentOsArticle?.title}, ${currentOsArticle?.audioUrl})")
        return currentOsArticle
    }

    internal fun getNextArticle(): OsArticle? {
        currentOsArticleList?.forEachIndexed { index, it ->
            NewsLog.debug(
                "ArticleVoiceManager-ArticleDataManager",
                "nextArticle item = (${it.title}, ${it.audioUrl}), $index"
            )
        }
        return currentOsArticleList?.let {
            // Matching uses ==, that is OsArticle.equals, and takes the first equal item. Example:
            // with [A, B, C] and current B the index is 1 and C is returned; with current C, or
            // when the article is absent (index -1), the result is null.
            val index = it.indexOfFirst { article -> article == currentOsArticle }
            NewsLog.debug("ArticleVoiceManager-ArticleDataManager", "nextArticle index = $index")
            if (index >= 0 && index < it.size - 1) it[index + 1] else null
        }
    }

    internal fun getPreviousArticle(): OsArticle? {
        currentOsArticleList?.forEachIndexed { index, it ->
            NewsLog.debug(
                "ArticleVoiceManager-ArticleDataManager",
                "previousArticle item = (${it.title}, ${it.audioUrl}), $index"
            )
        }
        return currentOsArticleList?.let {
            val index = it.indexOfFirst { article -> article == currentOsArticle }
            NewsLog.debug("ArticleVoiceManager-ArticleDataManager", "previousArticle index = $index")
            // Index 0 (first item) and -1 (not found) both give null; with current B in [A, B, C]
            // the result is A.
            if (index <= 0) null else it[index - 1]
        }
    }

    internal fun clearCurrentOsArticle() {
        // Only the article is cleared; the list stays, so a later initCurrentOsArticle reuses it.
        currentOsArticle = null
    }

    internal fun clearCurrentOsArticleList() {
        // Replaces the list with a new empty one, so lists it shares stay intact, and leaves the
        // reference non-null. The next init sees it as empty and rebuilds a one-article list.
        if (!currentOsArticleList.isNullOrEmpty()) {
            currentOsArticleList = ArrayList()
        }
    }
}
