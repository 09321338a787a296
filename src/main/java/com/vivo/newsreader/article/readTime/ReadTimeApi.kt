/*
 * Declares the Retrofit POST that sends a JSON request body and returns the server's reading-time
 * reply, wrapped in BaseResp, as a Flow.
 */
package com.vivo.newsreader.article.readTime

import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 阅读时长跟服务端接口方法
 */
interface ReadTimeApi {
    @POST("/articlecore/user/readingTime/get")
    fun requestReadTime(@Body requestBody: RequestBody):
            Flow<BaseResp<ReadTimeBean>>
}
