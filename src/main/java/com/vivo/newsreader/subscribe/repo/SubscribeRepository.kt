/*
 * Assembles the JSON request bodies for the subscription endpoints and sends subscribe,
 * unsubscribe and author home requests through a Retrofit SubscribeService. It also keeps a local
 * Room cache of per-author subscribe state. Each builder fills a map with device, account and
 * fixed client version fields and serializes it with Gson as UTF-8 JSON. Network calls are handed
 * to the inherited handleResponse, which returns a Flow of UCResult. Subscribe changes also adjust
 * counters kept in preferences and post a flag saying authors need updating.
 */
package com.vivo.newsreader.subscribe.repo

import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.thread.WorkerThreadHolder
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.putShareData
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.database.entity.AuthorEntity
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.api.SubscribeService
import com.vivo.newsreader.subscribe.model.AuthorHomeData
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SubscribeRepository : BaseRepository(), CoroutineScope by MainScope() {
    /**
     * Created when the repository is built, so each new instance gets its own service proxy,
     * including the one made on every paging load.
     */
    private val subscribeService: SubscribeService =
        NetworkClient.retrofit.create(SubscribeService::class.java)

    /**
     * Resolved on first use, so instances that only build request bodies never open the database.
     */
    private val database: AppRoomDatabase by lazy {
        AppRoomDatabase.getInstance()
    }

    /**
     * Persisted count of subscriptions, raised and lowered by updateSubscribeState and never
     * allowed below zero.
     */
    private var subscribeCountSetting by PreferenceDelegate(
        "setting_subscribe_count",
        0
    )

    /**
     * Persisted counter that updateSubscribeState raises only while it is 5 or less, so it stops
     * at 6.
     */
    private var originSubscribe by PreferenceDelegate(
        "origin_widget_subscribe",
        0
    )

    /**
     * Persisted personalized recommendation switch, on by default; it decides refuseRec in the
     * channel body.
     */
    private var personalRecommendState by PreferenceDelegate(
        "more_setting_personalized_recommend",
        true
    )

    fun buildChannelRequestBody(
        channel: String?,
    ): RequestBody {
        val data = hashMapOf<String, Any>()
        data["vaid"] = DeviceInfoUtils.getVaid()
        data["openId"] = AccountManager.getOpenId() ?: ""
        data["clientVer"] = DeviceInfoUtils.getSdkVersion()
        data["channel"] = channel ?: ""
        data["an"] = DeviceInfoUtils.getReleaseVersion()
        data["av"] = DeviceInfoUtils.getSdkVersion()
        data["innerModel"] = DeviceInfoUtils.getProductModel()
        data["model"] = DeviceInfoUtils.getMarketModel()
        // The fixed client version replaces the value set above
        data["clientVer"] = "1.1.4.70"
        data["clientVersion"] = 1010470
        // refuseRec is the inverse of the switch: on sends "0" and off sends "1".
        data["refuseRec"] = if (personalRecommendState) "0" else "1"
        return Gson().toJson(data).toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )
    }

    fun buildListRequestBody(): RequestBody {
        val data = hashMapOf<String, Any>()
        data["vaid"] = DeviceInfoUtils.getVaid()
        data["openId"] = AccountManager.getOpenId() ?: ""
        data["netType"] = NetworkManager.getNetworkLevel()
        // Asks for 15 entries and carries no page or offset field.
        data["limit"] = 15
        data["an"] = DeviceInfoUtils.getReleaseVersion()
        data["av"] = DeviceInfoUtils.getSdkVersion()
        data["innerModel"] = DeviceInfoUtils.getProductModel()
        data["model"] = DeviceInfoUtils.getMarketModel()
        data["clientVer"] = "1.1.4.70"
        data["clientVersion"] = 1010470
        return Gson().toJson(data).toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )
    }

    fun buildAuthorPageRequestBody(
        authorId: String,
        channelId: String,
        pageNumber: Number
    ): RequestBody {
        val data = hashMapOf<String, Any>()
        data["authorId"] = authorId
        data["openId"] = AccountManager.getOpenId() ?: ""
        data["pageSize"] = 15
        data["opusType"] = channelId
        // pageNum comes from the caller and pageSize is fixed at 15. preQuest is false here,
        // whereas fetchAuthorHome sends true with page 1.
        data["pageNum"] = pageNumber
        data["preQuest"] = false
        data["vaid"] = DeviceInfoUtils.getVaid()
        data["clientVer"] = "1.1.4.70"
        data["clientVersion"] = 1010470
        data["useDistinct"] = true
        return Gson().toJson(data).toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )
    }

    suspend fun fetchAuthorHome(authorId: String?): Flow<UCResult<AuthorHomeData>> {
        // The map allows null values because authorId may be null here, unlike the non-null id in
        // buildAuthorPageRequestBody.
        val data = hashMapOf<String, Any?>()
        data["authorId"] = authorId
        data["openId"] = AccountManager.getOpenId() ?: ""
        data["pageSize"] = 15
        data["pageNum"] = 1
        data["preQuest"] = true
        data["vaid"] = DeviceInfoUtils.getVaid()
        data["clientVer"] = "1.1.4.70"
        data["clientVersion"] = 1010470
        data["useDistinct"] = true
        val requestBody = Gson().toJson(data).toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )
        return handleResponse(subscribeService.getAuthorHomeAsync(requestBody))
    }

    suspend fun updateSubscribeState(subscribeStateData: SubscribeStateData): Flow<UCResult<Any>> {
        val subscribeStateMap = hashMapOf<String, Any>()
        subscribeStateMap["openId"] = subscribeStateData.openId ?: ""
        subscribeStateMap["authorId"] = subscribeStateData.authorId ?: ""
        subscribeStateMap["vaid"] = DeviceInfoUtils.getVaid()
        val body = Gson().toJson(subscribeStateMap).toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )

        NewsLog.debug(
            "PreloadUrl",
            "this subscribe count is : $subscribeCountSetting="
        )
        // The flag write runs later on the worker thread, and it is skipped if no handler is
        // available.
        WorkerThreadHolder.getHandler()?.post {
            putShareData("need_update_author", "true")
        }
        // Both counters change before the request is sent, whatever its result. For example,
        // subscribing with the count at 3 makes it 4, and unsubscribing at 0 leaves it at 0.
        return if (subscribeStateData.subscribed) {
            if (originSubscribe <= 5) {
                originSubscribe += 1
            }
            subscribeCountSetting = maxOf(0, subscribeCountSetting + 1)
            handleResponse(subscribeService.addSubscribeAsync(body))
        } else {
            subscribeCountSetting = maxOf(0, subscribeCountSetting - 1)
            handleResponse(subscribeService.cancelSubscribeAsync(body))
        }
    }

    /**
     * Suspends while the DAO returns every cached author row.
     */
    suspend fun loadLocalSubscribes(): List<AuthorEntity> {
        return database
            .getCacheDao()
            .getAllAuthors()
    }

    fun saveSubscribeState(subscribeStateData: SubscribeStateData) {
        val authorSubscribeEntity = AuthorEntity(
            subscribeStateData.authorId ?: "",
            subscribeStateData.openId ?: "",
            if (subscribeStateData.subscribed) 1 else 0
        )
        // Null ids were turned into empty strings above, so this check drops any record missing
        // either id instead of caching it.
        if (!authorSubscribeEntity.authorId.isNullOrBlank() &&
            !authorSubscribeEntity.openId.isNullOrBlank()
        ) {
            database
                .getCacheDao()
                .insertAuthor(authorSubscribeEntity)
        }
    }

    fun deleteSubscribeState(subscribeStateData: SubscribeStateData) {
        // Only the author id is passed to the DAO; the openId and the subscribed flag are not
        // used.
        database
            .getCacheDao()
            .deleteAuthor(subscribeStateData.authorId ?: "")
    }
}
