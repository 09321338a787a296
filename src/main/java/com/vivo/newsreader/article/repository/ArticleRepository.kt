/*
 * Builds JSON request bodies with Gson and sends them through ArticleApi, returning whatever
 * handleResponse from BaseRepository produces for each response. Reporting wraps the caller's
 * values with account, device and network fields; the state query sends the three ids as given;
 * the two post methods serialize the caller's map unchanged. The class is also a CoroutineScope
 * backed by MainScope.
 */
package com.vivo.newsreader.article.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.api.ArticleApi
import com.vivo.newsreader.article.model.ArticleDetailStateBean
import com.vivo.newsreader.article.model.ChannelEventBean
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ArticleRepository(private val application: Context, private val articleService: ArticleApi) :
    BaseRepository(), CoroutineScope by MainScope() {

    fun requestLocalDataSource(param: Any?): LiveData<UCResult<ChannelEventBean>> {
        NewsLog.debug(TAG, "requestLocalDataSource")
        return MutableLiveData<UCResult<ChannelEventBean>>()
    }

    /**
     * Sends the account's current open id with no fallback, so it may be null here.
     */
    suspend fun fetchChannelIds() = handleResponse(
        articleService.fetchReportList(AccountManager.getOpenId())
    )

    /**
     * 举报
     */
    suspend fun reportArticle(
        articleNo: String?,
        reportType: String?,
        reportContent: String?,
        userSuggest: String?
    ): Flow<UCResult<Any>> {
        // Values are typed Any, so Gson writes numbers such as clientVersion as JSON numbers and
        // the rest as strings.
        val map = HashMap<String, Any>()
        map["vaid"] = DeviceInfoUtils.getVaid()
        // A missing open id is sent as an empty string instead of being left out.
        map["openId"] = AccountManager.getOpenId() ?: ""
        map["clientVer"] = AccountManager.getOpenId() ?: ""
        map["an"] = DeviceInfoUtils.getReleaseVersion()
        map["av"] = DeviceInfoUtils.getSdkVersion()
        map["innerModel"] = DeviceInfoUtils.getProductModel()
        map["model"] = DeviceInfoUtils.getMarketModel()
        // This replaces the value stored under clientVer above, so the literal is what gets
        // serialized.
        map["clientVer"] = "1.1.4.70"
        map["clientVersion"] = 1010470
        map["netType"] = NetworkManager.getNetworkLevel()
        // All four report arguments must be non-null, because each !! throws NullPointerException
        // before any request is built.
        map["articleNo"] = articleNo!!
        map["reportType"] = reportType!!
        map["reportContent"] = reportContent!!
        map["userSuggest"] = userSuggest!!
        val requestBody = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(
            articleService.reportArticle(requestBody)
        )
    }

    /**
     * 获取当前文章的状态
     */
    suspend fun fetchArticleDetailState(
        openId: String?,
        articleNo: String?,
        authorId: String?
    ): Flow<UCResult<ArticleDetailStateBean>> {
        // With Gson's default settings, null map values are skipped, so a null id is left out of
        // the JSON instead of being sent as null.
        val map = HashMap<String, String?>()
        map["openId"] = openId
        map["articleNo"] = articleNo
        map["authorId"] = authorId
        val requestBody = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(
            articleService.fetchArticleStatus(requestBody)
        )
    }

    suspend fun postArticleData(map: HashMap<String, Any>?): Flow<UCResult<Any>> {
        // A null map serializes to the JSON text null; otherwise the map is sent as is to
        // addFavor.
        val requestBody = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(
            articleService.addFavor(requestBody)
        )
    }

    suspend fun postArticleStats(map: HashMap<String, Any>?): Flow<UCResult<Any>> {
        // Builds the body the same way as postArticleData, but sends it to removeFavor.
        val requestBody = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(
            articleService.removeFavor(requestBody)
        )
    }

    companion object {
        private const val TAG = "ArticleRepository"
    }
}
