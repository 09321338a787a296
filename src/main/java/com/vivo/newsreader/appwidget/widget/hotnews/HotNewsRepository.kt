/*
 * Builds the hot news request and hands the API flow to the base repository for unwrapping.
 * fetchHotNews puts the device vaid, account openId, scene and location key into a map. It
 * serializes the map with Gson into a UTF-8 JSON body and calls the Retrofit API. The resulting
 * Flow goes through handleResponseWithToken from BaseRepository. The class also acts as a
 * CoroutineScope backed by its own MainScope.
 */
package com.vivo.newsreader.appwidget.widget.hotnews

import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.appwidget.widget.hotnews.data.HotNewsNetworkRes
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.common.mvvm.result.UCResultWithToken
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.coroutines.CoroutineContext

class HotNewsRepository : BaseRepository(), HotNewsDataSource, CoroutineScope {

    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object {
        private const val TAG = "HotNewsRepository"
    }

    /**
     * Created once per repository from the shared Retrofit client, so every fetch through this
     * instance reuses the same API proxy.
     */
    private var api = NetworkClient.retrofit.create(HotNewsApi::class.java)

    override suspend fun fetchHotNews(
        verticalScene: String,
        locationKey: String
    ): Flow<UCResultWithToken<HotNewsNetworkRes, BaseResp<HotNewsNetworkRes>?>> {
        NewsLog.debug(TAG, "request hot news, verticalScene: $verticalScene, locationKey: $locationKey")
        // Values are nullable, so a missing vaid or openId is still stored under its key before
        // serialization.
        val map: HashMap<String, String?> = HashMap()
        map["vaid"] = DeviceInfoUtils.getVaid()
        map["openId"] = AccountManager.getOpenId()
        map["verticalScene"] = verticalScene
        map["locationKey"] = locationKey
        val jsonBasePara: String = Gson().toJson(map)
        val body: RequestBody = jsonBasePara.toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )
        // No collecting happens here; the caller collects the returned flow to receive the
        // results.
        return handleResponseWithToken(
            api.fetchHotNews(
                body
            )
        )
    }
}
