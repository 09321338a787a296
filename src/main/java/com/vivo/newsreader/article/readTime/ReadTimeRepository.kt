/*
 * Builds the reading-time request from the current account openId and a duration string, then
 * returns the server reply as a Flow of UCResult. The request body is JSON serialised with Gson.
 */
package com.vivo.newsreader.article.readTime

import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.network.NetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.coroutines.CoroutineContext

/**
 * @ClassName ReadTimeRepository
 * @Description 获取服务端阅读时长信息的类
 */
object ReadTimeRepository : BaseRepository(), CoroutineScope {
    /**
     * Created once, when the object initialises, from the shared Retrofit client in NetworkClient.
     */
    private val api: ReadTimeApi = NetworkClient.retrofit.create(ReadTimeApi::class.java)
    /**
     * The getter reads scope on each access, so scope, declared below, is already initialised by
     * the time the context is first used.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    private val scope = MainScope()
    /**
     * 请求阅读时长，不写入到数据库
     */
    suspend fun fetchReadTime(realReadDuration: String):Flow<UCResult<ReadTimeBean>> {
        // The duration is sent as the string passed in; openId may be null when AccountManager has
        // no account.
        val hashMap: MutableMap<String, String?> = HashMap()
        hashMap["openId"] = AccountManager.getOpenId()
        hashMap["readingTime"] = realReadDuration
        val body: RequestBody = Gson().toJson(hashMap).toRequestBody(
            "application/json;charset=utf-8".toMediaType())
        // The Retrofit flow is passed to the inherited handleResponse, which yields UCResult
        // values for callers to check.
        return handleResponse(api.requestReadTime(body))
    }

}
