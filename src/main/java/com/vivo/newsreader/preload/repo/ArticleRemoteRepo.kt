/*
 * Builds JSON request bodies for the article and break-point endpoints and passes each Retrofit
 * call to the BaseRepository helpers, which return a Flow of the wrapped result. Each method
 * collects its fields into a HashMap, serializes it with Gson and posts it as UTF-8 JSON. Missing
 * account or article values are replaced by fixed defaults instead of being left out. The class is
 * also a CoroutineScope that uses a MainScope's context, and it reads the
 * personalized-recommendation preference through a delegate whenever an article request is built.
 */
package com.vivo.newsreader.preload.repo

import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.UCResultWithToken
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.a.ArticleService
import com.vivo.newsreader.preload.worker.AppLaunchType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 负责预拉取数据的请求
 */
class ArticleRemoteRepo : BaseRepository(), CoroutineScope {

    private val scope = MainScope()

    /**
     * Delegating to MainScope means coroutines launched on this object run on the main dispatcher
     * under a SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object {
        private const val TAG = "TAG_ArticleRemoteRepo"
    }

    private val preloadApi = NetworkClient.retrofit.create(ArticleService::class.java)

    /**
     * Preference-backed flag, true when the setting has never been written. It decides the
     * refuseRec field in requestArticleData.
     */
    private val personalRecommendState: Boolean by PreferenceDelegate(
            "more_setting_personalized_recommend",
            true)

    /**
     * 拉取服务端断点数据
     * @return BreakPointData
     */
    suspend fun fetchBreakPointData(): Flow<UCResult<BreakPointData>> {
        val map: MutableMap<String, Any> = HashMap()
        // A user without an open id is sent as an empty string rather than omitted.
        map["openId"] = AccountManager.getOpenId() ?: ""
        val body = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(preloadApi.readBreakPoint(body))
    }

    /**
     * 上传断点数据
     * @param data 断点数据
     */
    suspend fun uploadBreakPointData(data: BreakPointData): Flow<UCResult<*>> {
        NewsLog.debug(TAG, "uploadBreakPointData, saveType: ${data.saveType}, channel: ${data.channel}" +
                ",originalUrl:${data.article?.osArticle?.originalUrl},title:${data.article?.osArticle?.title}, articleId: ${data.article?.osArticle?.articleNo}, " +
                "saveTime: ${data.saveTime}, detailMsg: ${data.detailMsg}, voiceData: ${data.voiceData}, " +
                "reqToken: ${data.reqToken}")
        val map: MutableMap<String, Any?> = HashMap()
        map["openId"] = AccountManager.getOpenId() ?: ""
        // Defaults fill every absent field, so the server receives each key. For example, a
        // missing saveTime becomes the current epoch milliseconds and a missing channel becomes
        // "main".
        map["saveType"] = data.saveType ?: 1
        map["saveTime"] = data.saveTime ?: System.currentTimeMillis()
        map["channel"] = data.channel ?: "main"
        map["articleNo"] = data.article?.osArticle?.articleNo ?: ""
        map["articleType"] = data.article?.osArticle?.detailShowType ?: "A1"
        map["detailMsg"] = data.detailMsg ?: "no msg"
        map["oneClassifyText"] = data.article?.osArticle?.classifyText ?: ""
        map["voiceData"] = data.voiceData ?: ""
        map["reqToken"] = data.reqToken ?: ""
        map["vaid"] = DeviceInfoUtils.getVaid()
        map["model"] = DeviceInfoUtils.getInternetName() ?: ""
        map["innerModel"] = DeviceInfoUtils.getProductModel()
        // Foldable devices report "nex" and all others "phone". requestArticleData uses
        // ArticleStyles.getDeviceType() instead.
        map["requestFrom"] = if (FoldableUtils.isFoldableDevice()) "nex" else "phone"

        val body = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(preloadApi.saveBreakPoint(body))
    }

    /**
     * 拉取新闻数据
     * @param requestSceneSource 入口来源
     * @param channel 频道name
     * @return 文章数据
     */
    suspend fun requestArticleData(requestSceneSource: Int?, channel: String?, refreshType: Boolean? = false): Flow<UCResultWithToken<List<ArticleData>, BaseResp<List<ArticleData>>>> {
        NewsLog.debug(TAG, "requestArticleData,channel:$channel,source=$requestSceneSource")
        val map: MutableMap<String, Any?> = HashMap()
        // The non-null assertion throws NullPointerException for a null channel before any request
        // is sent, even though the parameter is nullable.
        map["verticalScene"] = channel!!
        map["vaid"] = DeviceInfoUtils.getVaid()
        map["openId"] = AccountManager.getOpenId() ?: ""
        map["netType"] = NetworkManager.getNetworkLevel()
        // The requested item count is fixed at 15 for every call.
        map["limit"] = 15

        // 增加默认请求的字段
        map["an"] = DeviceInfoUtils.getReleaseVersion()
        map["av"] = DeviceInfoUtils.getSdkVersion()
        map["innerModel"] = DeviceInfoUtils.getProductModel()
        map["model"] = DeviceInfoUtils.getMarketModel()
        // These hard-coded client version values are repeated in requestManualArticles, so both
        // places need the same change.
        map["clientVer"] = "1.1.4.70"
        map["clientVersion"] = 1010470

        // These AppLaunchType calls run while the map is built, before the network call, so they
        // happen even when the request later fails.
        map["dayFirstOpen"] = AppLaunchType.isFirstOpenToday()
        map["firstUse"] = AppLaunchType.consumeFirstUse()
        map["restartFirst"] = AppLaunchType.consumeFirstLaunch()
        map["refreshType"] = refreshType ?: false
        map["requestFrom"] = ArticleStyles.getDeviceType()
        // Personalization enabled sends "0" and disabled sends "1", so the field states whether
        // recommendations are refused.
        map["refuseRec"] = if (personalRecommendState) "0" else "1"
        val requestJson: String = Gson().toJson(map)
        val body = requestJson.toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponseWithToken(preloadApi.recommendOsArticles(body))
    }

    /**
     * Fetches articles for a manual id using the same device and version fields as
     * requestArticleData, but without channel, limit or launch flags. It returns OsArticle items
     * together with the response token.
     */
    suspend fun requestManualArticles(idValue: String): Flow<UCResultWithToken<List<OsArticle>, BaseResp<List<OsArticle>>>> {
        val map: MutableMap<String, Any?> = HashMap()
        map["manualId"] = idValue

        map["vaid"] = DeviceInfoUtils.getVaid()
        map["openId"] = AccountManager.getOpenId() ?: ""
        map["netType"] = NetworkManager.getNetworkLevel()

        // 增加默认请求的字段
        map["an"] = DeviceInfoUtils.getReleaseVersion()
        map["av"] = DeviceInfoUtils.getSdkVersion()
        map["innerModel"] = DeviceInfoUtils.getProductModel()
        map["model"] = DeviceInfoUtils.getMarketModel()
        map["clientVer"] = "1.1.4.70"
        map["clientVersion"] = 1010470

        val requestJson: String = Gson().toJson(map)
        val body = requestJson.toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponseWithToken(preloadApi.manualSecondArticles(body))
    }
}
