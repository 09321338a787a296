/*
 * Sends the favorite list, remove and add requests. Each method turns its map into a JSON body
 * with Gson, calls the matching CollectionApi endpoint, and passes the resulting Flow to a
 * BaseRepository handler. The list request goes through handleResponseWithToken, whose result also
 * carries the raw BaseResp. Remove and add go through handleResponse.
 */
package com.vivo.newsreader.collection.repository

import com.google.gson.Gson
import com.vivo.newsreader.collection.bean.ParentCollectionBean
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.UCResultWithToken
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 *@description 处理收藏相关的网络数据
 */
class CollectionRepository: BaseRepository(), CoroutineScope by MainScope() {
    /**
     * The Retrofit proxy is created once for each repository. Since the Koin module keeps a single
     * repository, the whole module shares one proxy.
     */
    private var api: CollectionApi = NetworkClient.retrofit.create(CollectionApi::class.java)

    /**
     * A default Gson skips null values, so a key mapped to null is left out of the request body.
     */
    suspend fun requestCollectionList(map: HashMap<String, Any?>): Flow<UCResultWithToken<ParentCollectionBean, BaseResp<ParentCollectionBean>>> {
        NewsLog.debug("CollectionRepository", "requestCollectionServer:")
        val requestBody =
            Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponseWithToken(api.fetchCollections(requestBody))
    }

    suspend fun removeCollection(map: HashMap<String, Any?>): Flow<UCResult<Any>> {
        val requestBody = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(api.removeCollection(requestBody))
    }

    suspend fun addCollectionRemote(map: HashMap<String, Any?>): Flow<UCResult<Any>> {
        val requestBody = Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(api.addCollection(requestBody))
    }
    companion object
}
