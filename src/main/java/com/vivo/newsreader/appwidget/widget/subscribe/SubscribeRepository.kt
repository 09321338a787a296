/*
 * Builds the author request and hands the API flow to the inherited handleResponse, which turns it
 * into a flow of UCResult. Each call creates a new Gson and a new request body from the current
 * account openId and device vaid. The repository is its own CoroutineScope by delegating its
 * context to a MainScope it holds.
 */
package com.vivo.newsreader.appwidget.widget.subscribe

import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.appwidget.widget.subscribe.data.SubscribeOriginData
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.coroutines.CoroutineContext

class SubscribeRepository : BaseRepository(), CoroutineScope {
    private val scope = MainScope()
    private var api: SubscribeApi = NetworkClient.retrofit.create(SubscribeApi::class.java)

    /*
    * 获取关注数据
    * */
    suspend fun fetchSubscribeData(): Flow<UCResult<SubscribeOriginData>> {
        // A null openId becomes an empty string, and both client version fields are fixed values
        // sent with every request.
        val params = hashMapOf<String, Any?>(
            "openId" to AccountManager.getOpenId().orEmpty(),
            "vaid" to DeviceInfoUtils.getVaid(),
            "clientVer" to "1.1.4.70",
            "clientVersion" to 1010470
        )
        // The map is serialized as a JSON object and sent with a UTF-8 JSON media type.
        val requestBody = Gson().toJson(params).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(api.fetchAuthors(requestBody))
    }

    /**
     * Delegating to the held MainScope makes coroutines launched on this repository run on the
     * main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
