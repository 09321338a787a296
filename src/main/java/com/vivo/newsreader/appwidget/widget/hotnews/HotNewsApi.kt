/*
 * Retrofit declaration of the hot news POST endpoint, which takes a prebuilt request body and
 * returns the wrapped BaseResp result as a Flow.
 */
package com.vivo.newsreader.appwidget.widget.hotnews

import retrofit2.http.Body
import retrofit2.http.POST
import com.vivo.newsreader.appwidget.widget.hotnews.data.HotNewsNetworkRes
import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody

interface HotNewsApi {

    @POST("/articlecore/os/component/hotNews")
    fun fetchHotNews(@Body requestBody: RequestBody): Flow<BaseResp<HotNewsNetworkRes>>
}
