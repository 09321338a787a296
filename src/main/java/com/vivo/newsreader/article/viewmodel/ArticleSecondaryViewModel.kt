/*
 * Builds the article list for the secondary article page. loadFromIntent stores the current
 * article and a fallback list taken from the launching intent. getArticleDataFromServer then
 * requests a fresh list for a channel. A successful non-empty response is stamped with its request
 * id, wrapped in ArticleData, published through articlesData and handed to H5 preloading. A null,
 * failed, empty or throwing response publishes the fallback list instead. loadingData is true
 * while the request runs, and loadFromIntent should run first or the fallback is an empty list.
 */
package com.vivo.newsreader.article.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.vivo.newsreader.common.base.viewmodel.BaseViewModel
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.mvvm.result.getDataWithToken
import com.vivo.newsreader.common.mvvm.result.getRequestIdOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccessWithToken
import com.vivo.newsreader.common.ui.launchInViewModelScope
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadTask
import com.vivo.newsreader.preload.repo.ArticleRemoteRepo
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * 二级文章页数据处理
 */
class ArticleSecondaryViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "ArticleSecondaryViewModel"
    }

    /**
     * Set only by loadFromIntent; until then getTitle returns "专题推荐" and getData returns null.
     */
    private var currentArticle: ArticleData? = null

    //请求数据后的加载标记
    val loadingData: MutableLiveData<Boolean> = MutableLiveData()

    //保存初始列表，请求失败时使用
    private val secondaryArticles = ArrayList<ArticleData>()

    //文章数据
    val articlesData = MutableLiveData<List<ArticleData?>>()

    //请求成功后的文章列表
    var articleList = mutableListOf<ArticleData?>()
        /**
         * Replaced only on a successful non-empty response, so fallback paths leave it holding the
         * previous successful list.
         */
        private set

    /**
     * 请求远程数据
     */
    fun getArticleDataFromServer(channel: String?) {
        launchInViewModelScope {
            // A null channel falls back to the fixed channel "112".
            ArticleRemoteRepo().requestManualArticles(channel ?: "112")
                .onStart { loadingData.value = true }
                .onEach { tokenResult ->
                    when {
                        // A null emission is handled as a failure.
                        tokenResult == null -> {
                            articlesData.value = secondaryArticles
                        }
                        tokenResult.isSuccessWithToken -> {
                            val listResult = tokenResult.getDataWithToken()
                            // A successful but empty list is handled like a failure.
                            if (listResult.isNullOrEmpty()) {
                                NewsLog.error(TAG, "articleListFromServer isNullOrEmpty")
                                articlesData.value = secondaryArticles
                                // Returning here skips the articleList update and the preload.
                                return@onEach
                            }
                            val tokenId = tokenResult.getRequestIdOrNull()
                            // Every non-null article in the batch gets the same request id as its
                            // token; null entries are left as they are.
                            listResult.forEach { it?.token = tokenId }

                            // 手动拼接article 数据
                            val dataList = listResult.map { ArticleData().apply { osArticle = it } }

                            NewsLog.info(TAG, "articleListFromServer $dataList")
                            articleList.clear()
                            articleList.addAll(dataList)
                            articlesData.value = dataList
                            preloadArticles(dataList)
                        }
                        else -> {
                            articlesData.value = secondaryArticles
                        }
                    }
                }
                .catch {
                    NewsLog.error(TAG, "occur exception: $it")
                    articlesData.value = secondaryArticles
                }
                .onCompletion {
                    // Runs after normal completion and after a caught exception, so the loading
                    // flag is always cleared.
                    loadingData.value = false
                }
                .collect()
        }
    }

    private fun preloadArticles(dataList: List<ArticleData?>) {
        NewsLog.debug(TAG, "preload secondary page data, size: ${dataList.size}")
        PreloadTask.preloadH5Pages(dataList.filterNotNull(), "article-secondary-page")
    }

    fun loadFromIntent(intent: Intent) {
        currentArticle = intent.getParcelableExtra("article")

        NewsLog.debug(TAG, "data $currentArticle")

        val loadedList = intent.getParcelableArrayListExtra<ArticleData>("articleList")
        // Clearing first makes a repeated call replace the fallback list rather than append to it.
        secondaryArticles.clear()
        if (loadedList != null) {
            secondaryArticles.addAll(loadedList)
        }

        NewsLog.debug(TAG, "list $secondaryArticles")
    }

    fun getTitle(): String {
        return if ("CoWeek" == currentArticle?.osArticle?.classifyText) {
            "本周精选"
        } else {
            "专题推荐"
        }
    }

    fun getData(): OsArticle? {
        return currentArticle?.osArticle
    }
}
