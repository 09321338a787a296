/*
 * Retrofit interface that POSTs a JSON request body to the author component endpoint and returns
 * the wrapped subscribe data as a Flow.
 */
package com.vivo.newsreader.appwidget.widget.subscribe

import com.vivo.newsreader.appwidget.widget.subscribe.data.SubscribeOriginData
import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface SubscribeApi {
    @POST("/articlecore/os/component/author")
    fun fetchAuthors(@Body body: RequestBody): Flow<BaseResp<SubscribeOriginData>>
}
