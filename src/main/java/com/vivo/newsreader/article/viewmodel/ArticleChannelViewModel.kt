/*
 * Loads a channel's article lists from a remote flow and from a local cache, publishes them
 * through LiveData, and works out where to restore the scroll position after a list changes.
 * Server results are filtered to supported article styles, stamped with the request id, checked
 * for missing images, and posted to serverArticleLiveData, with an empty list posted on failure.
 * The cache is read and written on the IO dispatcher, and read results go to localArticleLiveData.
 * The screen helpers cut the visible slice from a plain list or a flip-page list and keep only
 * items that carry an article number or are author suggestions, the same items the scroll lookups
 * can match. The lookups then scan a previous slice against a new list and return the first index
 * or page holding a match, or -1.
 */
package com.vivo.newsreader.article.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.article.model.ChannelEventBean
import com.vivo.newsreader.article.repository.ArticleRepository
import com.vivo.newsreader.article.usecase.ChannelSwitchingAnimUseCase
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.BaseViewModel
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.mvvm.result.getDataWithToken
import com.vivo.newsreader.common.mvvm.result.getExceptionWithToken
import com.vivo.newsreader.common.mvvm.result.getRequestIdOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccessWithToken
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.preload.repo.ArticleRemoteRepo
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * All coroutines here run in viewModelScope, so a load or cache write still pending when the
 * ViewModel is cleared is cancelled with that scope.
 */
class ArticleChannelViewModel constructor(
    private val channelSwitchingAnimUseCase: ChannelSwitchingAnimUseCase,
    private val articleRepository: ArticleRepository
) : BaseViewModel() {

    private val channelEvent = MutableLiveData<ChannelEventBean>()
    private val channelEventLiveData: LiveData<ChannelEventBean> = channelEvent

    // 本地缓存数据
    private val mutableLocalArticleData = MutableLiveData<List<ArticleData>>()
    /**
     * Holds whatever the cache returned for the channel, and is null when loadCacheData yields
     * null; values arrive from an IO thread.
     */
    val localArticleLiveData: LiveData<List<ArticleData>> = mutableLocalArticleData

    // 服务器请求数据
    private val mutableServerArticleData = MutableLiveData<List<ArticleData>>()
    /**
     * Receives the filtered list on success and an empty list on an unsuccessful result, so the
     * value alone does not tell a failed request from an empty one.
     */
    val serverArticleLiveData: LiveData<List<ArticleData>> = mutableServerArticleData

    /**
     * Collects every result the remote flow emits. Null results are skipped by the safe call, and
     * each non-null result posts at most one list: none when a successful result carries no data.
     */
    fun fetchArticleDataFromServer(channelId: String?, isRefresh: Boolean?) {
        NewsLog.debug(TAG, "getArticleDataFromServer:${channelId}")
        viewModelScope.launch {
            ArticleRemoteRepo().requestArticleData(1, channelId, isRefresh).collect { result ->
                result?.run {
                    if (isSuccessWithToken) {
                        val serverList = getDataWithToken()
                        if (serverList != null) {
                            NewsLog.debug(TAG, "getArticleDataFromServer:collect:serverList=${serverList.isEmpty()}")
                            // Drops entries without an article body or whose classifyText is not
                            // among ArticleStyles.getAllTypes(); a response where every entry is
                            // invalid still posts an empty list.
                            val validList = serverList.filter { data ->
                                data.osArticle != null && ArticleStyles.getAllTypes().contains(
                                    data.osArticle?.classifyText)
                            }
                            // The request id is written into each article before the image checks,
                            // so the reports below carry the token of the request that produced
                            // the article.
                            validList.forEach { data ->
                                data.osArticle?.token = getRequestIdOrNull()

                                data.osArticle?.let { article ->
                                    if (!article.manualId.isNullOrEmpty() && (article.articleNo?.startsWith("OsTopic-", true) == true || article.articleNo?.startsWith("OsWeek-", true) == true)) {
                                        if (article.manualImage.isNullOrEmpty()) {
                                            ErrorReporter.report(
                                                1,
                                                ReportCategory.ErrorCategory(),
                                                3,
                                                ReportContext.ReportSourceDefault(),
                                                "manualId: ${article.manualId} \n" +
                                                        "articleNo: ${article.articleNo} \n" +
                                                        "token: ${article.token}"
                                            )
                                        }
                                    } else if (article.imageModels.isNullOrEmpty()) {
                                        ErrorReporter.report(
                                            1,
                                            ReportCategory.ErrorCategory(),
                                            3,
                                            ReportContext.ReportSourceDefault(),
                                            "articleNo: ${article.articleNo} \n" +
                                                    "token: ${article.token}"
                                        )
                                    }
                                }
                            }
                            mutableServerArticleData.postValue(validList)
                        }
                        // Sent for every successful result, even when the data was null: the third
                        // argument is 1 when the raw list is null or empty and -1 otherwise,
                        // judged before filtering.
                        ErrorReporter.report(
                            1,
                            ReportCategory.ErrorCategory(),
                            if (getDataWithToken().isNullOrEmpty()) 1 else -1,
                            ReportContext.ReportSourceDefault()
                        )
                    } else {
                        // Only JSON parse failures are reported; other failures go straight to the
                        // empty list.
                        if (getExceptionWithToken() is JsonParseException) {
                            ErrorReporter.report(
                                1,
                                ReportCategory.ErrorCategory(),
                                2,
                                ReportContext.ReportSourceDefault()
                            )
                        }
                        // A failure still publishes a value, so observers of serverArticleLiveData
                        // see a change after every unsuccessful result.
                        mutableServerArticleData.postValue(arrayListOf())
                    }
                }
            }
        }
    }

    /**
     * 加载本地保存的缓存数据
     */
    fun fetchArticleDataFromLocal(channelId: String?, refreshType: Int) {
        // refreshType appears only in this log line; the cache lookup depends on channelId alone.
        NewsLog.debug(
            TAG,
            "getArticleDataFromLocal,channelId=$channelId,refreshType=${refreshType}"
        )
        // Runs on Dispatchers.IO, which is why the result is delivered with postValue rather than
        // setValue.
        viewModelScope.launch (context = Dispatchers.IO) {
            // The cache result is cast to a nullable mutable list, so a null cache passes through
            // and is posted as null.
            val localData = ArticleLocalRepo.loadCacheData(channelId) as MutableList<ArticleData>?
            NewsLog.debug(
                TAG,
                "getArticleDataFromLocal: use localData, dataList size: ${localData?.size}"
            )
            mutableLocalArticleData.postValue(localData)
        }
    }

    /**
     * 保存本地缓存数据
     */
    fun saveArticleCacheData(channelId: String?, list: List<ArticleData>) {
        NewsLog.debug(
            TAG,
            "saveArticleCacheData,channelId=$channelId,list=${list.size}"
        )
        // The write gives the caller no completion signal, so a load started right after it may
        // run before the write finishes.
        viewModelScope.launch(context = Dispatchers.IO) {
            ArticleLocalRepo.saveCacheData(channelId, list)
        }
    }

    /**
     * 查找上一屏列表中的item在当前屏列表中的位置
     * 根据文章id查找，作者推荐按作者id匹配，未找到返回-1
     */
    fun defineScrollPosList(
        channelId: String?,
        lastScreenList: List<ArticleData>,
        currentScreenList: List<ArticleData>
    ): Int {
        var targetPos = -1
        // The outer loop follows lastScreenList order and the inner loop checks every current
        // index, so the earliest previous item with any match wins, not the smallest index. For
        // example, last [A, B] against current [X, B, A] returns 2, because A is tried first.
        find@ for (data in lastScreenList) {
            for (i in currentScreenList.indices) {
                if (TextUtils.equals(
                        data.osArticle?.articleNo,
                        currentScreenList[i].osArticle?.articleNo
                    )
                ) {
                    // TextUtils.equals treats two nulls as equal, so this guard stops two items
                    // without an article number from matching; an empty match falls through to the
                    // author check.
                    if (!TextUtils.isEmpty(data.osArticle?.articleNo)) {
                        targetPos = i
                        NewsLog.info(
                            TAG,
                            "defineScrollPosList, channelTag: $channelId, " +
                                    "targetPos=${targetPos}, " +
                                    "articleTitle: ${data.osArticle?.title}, classifyText: ${currentScreenList[i].osArticle?.classifyText}"
                        )
                        break@find
                    }
                }
                // Author suggestions are matched by authorId instead of article number; here too,
                // two null author ids compare equal.
                if (TextUtils.equals("AuthorSuggestion", data.osArticle?.classifyText)) {
                    if (TextUtils.equals(
                            "AuthorSuggestion",
                            currentScreenList[i].osArticle?.classifyText
                        )
                    ) {
                        // 作者推荐按作者id匹配
                        if (TextUtils.equals(data.osAuthor?.authorId, currentScreenList[i].osAuthor?.authorId)) {
                            targetPos = i
                            NewsLog.info(
                                TAG,
                                "defineScrollPosList, channelTag: $channelId, " +
                                        "targetPos=${targetPos}, " +
                                        "articleTitle: ${data.osArticle?.title}, classifyText: ${currentScreenList[i].osArticle?.classifyText}"
                            )
                            break@find
                        }
                    }
                }
            }
        }
        // -1 is returned when nothing in the previous slice is found, which includes either list
        // being empty.
        if (targetPos == -1) {
            NewsLog.info(
                TAG,
                "defineScrollPosList, not find pos, return -1"
            )
        }
        return targetPos
    }

    /**
     * 查找上一屏列表中的item在当前屏翻页列表中的页位置
     * 根据文章id查找，作者推荐按作者id匹配，未找到返回-1
     */
    fun defineScrollPosFlip(
        channelId: String?,
        lastScreenList: List<ArticleData>,
        currentScreenList: List<ArticleFlipPageBean>
    ): Int {
        var targetPos = -1
        // Uses the same matching rules as defineScrollPosList, but returns the index of the page
        // whose articleDataList holds the match, not the item's position inside that page; pages
        // with a null list are skipped.
        find@ for (data in lastScreenList) {
            for (i in currentScreenList.indices) {
                val dataList = currentScreenList[i].articleDataList
                if (dataList != null) {
                    for (currentData in dataList) {
                        if (TextUtils.equals(
                                data.osArticle?.articleNo,
                                currentData.osArticle?.articleNo
                            )
                        ) {
                            if (!TextUtils.isEmpty(data.osArticle?.articleNo)) {
                                targetPos = i
                                NewsLog.info(
                                    TAG,
                                    "defineScrollPosFlip, channelTag: $channelId, " +
                                            "dataPos: $targetPos, " +
                                            "articleTitle: ${data.osArticle?.title}, articleNo: ${data.osArticle?.articleNo}"
                                )
                                break@find
                            }
                        }
                        if (TextUtils.equals("AuthorSuggestion", data.osArticle?.classifyText)) {
                            if (TextUtils.equals(
                                    "AuthorSuggestion",
                                    currentData.osArticle?.classifyText
                                )
                            ) {
                                if (TextUtils.equals(data.osAuthor?.authorId, currentData.osAuthor?.authorId)) {
                                    targetPos = i
                                    NewsLog.info(
                                        TAG,
                                        "defineScrollPosFlip, channelTag: $channelId, " +
                                                "dataPos: $targetPos, " +
                                                "articleTitle: ${data.osArticle?.title}, articleNo: ${data.osArticle?.articleNo}"
                                    )
                                    break@find
                                }
                            }
                        }
                    }
                }
            }
        }
        if (targetPos == -1) {
            NewsLog.info(
                TAG,
                "defineScrollPosFlip, not find pos, return -1"
            )
        }
        return targetPos
    }

    /**
     * 从第一个可见位置开始截取当前屏幕的item
     */
    fun getCurrentScreenData(channelId: String?, firstVisPos: Int, list: List<ArticleData>?): MutableList<ArticleData> {
        // A null or empty list, or a firstVisPos outside 0..size-1, returns a new empty list;
        // inside this branch the clamp on the next line leaves firstVisPos unchanged.
        if (!list.isNullOrEmpty() && firstVisPos >= 0 && firstVisPos <= list.size - 1) {
            val firstPos = min(max(0, firstVisPos), list.size - 1)
            NewsLog.info(
                TAG,
                "getCurrentScreenData, channelTag: $channelId, " +
                        "firstVisPos: $firstPos, " +
                        "articleTitle: ${list[firstPos].osArticle?.title}"
            )
            // Takes up to 16 items, from firstPos through firstPos + 15 inclusive. With 10 items
            // and firstVisPos 3, lastPos is min(18, 9) = 9, and subList(3, 10) yields 7 items.
            val lastPos = min((firstPos + 15), list.size - 1)
            val filterList = if (lastPos + 1 > firstPos) {
                list.subList(firstPos, lastPos + 1)
            } else {
                list
            }

            // Copies into a new list, keeping only items with an article number or of the
            // AuthorSuggestion type, the two kinds the scroll lookups can match; the copy also
            // keeps the returned list separate from the subList view.
            val newFilterList = mutableListOf<ArticleData>()
            filterList.forEach {
                if (!TextUtils.isEmpty(it.osArticle?.articleNo) || TextUtils.equals("AuthorSuggestion", it.osArticle?.classifyText)) {
                    newFilterList.add(it)
                }
            }

            NewsLog.info(
                TAG,
                "firstVisPos: $firstPos, lastVisPos: $lastPos, filter screen list size: ${newFilterList.size}"
            )
            return newFilterList
        } else {
            return arrayListOf()
        }
    }

    /**
     * 从第一个可见位置开始截取当前屏幕的item（翻转模式）
     */
    fun getCurrentFlipScreenData(channelId: String?, firstVisPos: Int, list: List<ArticleFlipPageBean>?): MutableList<ArticleData> {
        if (!list.isNullOrEmpty() && firstVisPos >= 0 && firstVisPos <= list.size - 1) {
            val firstPos = min(max(0, firstVisPos), list.size - 1)
            NewsLog.info(
                TAG,
                "getCurrentScreenData, channelTag: $channelId, " +
                        "firstVisPos: $firstPos"
            )
            // lastPos is an exclusive end here, so at most 4 pages are taken. With 6 pages and
            // firstVisPos 4, lastPos is min(8, 6) = 6, and pages 4 and 5 are used.
            val lastPos = min((firstPos + 4), list.size)
            val filterList = if (lastPos > firstPos) {
                list.subList(firstPos, lastPos)
            } else {
                list
            }

            // Pages are flattened in order into one list; a page with a null articleDataList adds
            // nothing.
            val currentList = arrayListOf<ArticleData>()
            filterList.forEach {
                it.articleDataList?.let { dataList ->
                    currentList.addAll(dataList)
                }
            }
            // Applies the same filter as getCurrentScreenData, so either helper's result can serve
            // as lastScreenList for defineScrollPosList or defineScrollPosFlip.
            val newFilterList = mutableListOf<ArticleData>()
            currentList.forEach {
                if (!TextUtils.isEmpty(it.osArticle?.articleNo) || TextUtils.equals("AuthorSuggestion", it.osArticle?.classifyText)) {
                    newFilterList.add(it)
                }
            }

            NewsLog.info(
                TAG,
                "flipFirstVisPosParam: $firstVisPos, filter list size: ${newFilterList.size}"
            )
            return newFilterList
        } else {
            return arrayListOf()
        }
    }

    companion object {
        /**
         * Shared tag for every NewsLog call in this class.
         */
        private const val TAG = "article_ChannelViewModel"
    }
}
