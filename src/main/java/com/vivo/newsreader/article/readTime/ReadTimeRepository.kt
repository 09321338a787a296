package com.vivo.newsreader.article.readTime

import com.google.b.f
import com.vivo.newsreader.account.AccountManager2
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.network.NetworkClient
import kotlinx.coroutines.an
import kotlinx.coroutines.ao
import kotlinx.coroutines.b.d
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.coroutines.CoroutineContext

/**
 * @ClassName ReadTimeRepository
 * @Description 获取服务端阅读时长信息的类
 */
object ReadTimeRepository : BaseRepository(), an {
    private val api: ReadTimeApi = NetworkClient.getRetrofit().a(ReadTimeApi::class.java)
    /**
     * This is a getter rather than a stored value, so it can read scope even though scope is
     * initialised on a later line.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    private val scope = ao.a()
    /**
     * 请求阅读时长，不写入到数据库
     */
    suspend fun fetchReadTime(realReadDuration: String):d<UCResult<ReadTimeBean>> {
        val hashMap: MutableMap<String, String?> = HashMap()
        hashMap["openId"] = AccountManager2.instance.getOpenId()
        // This is the locally counted total in milliseconds, sent as a decimal string, for example
        // "900000".
        hashMap["readingTime"] = realReadDuration
        val body: RequestBody = f().a(hashMap).toRequestBody(
            "application/json;charset=utf-8".toMediaType())
        return handleResponse(api.requestReadTime(body))
    }

}
