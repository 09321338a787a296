/*
 * Declares the Retrofit endpoints for subscribing, unsubscribing and loading author data. Every
 * call is a POST whose RequestBody the caller builds beforehand, and each answer comes wrapped in
 * BaseResp.
 */
package com.vivo.newsreader.subscribe.api

import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.model.AuthorHomeData
import com.vivo.newsreader.subscribe.model.SubscribeData
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface SubscribeService {
    @POST("/articlecore/subscribe/add")
    fun addSubscribeAsync(@Body requestBody: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/subscribe/cancel")
    fun cancelSubscribeAsync(@Body requestBody: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/subscribe/author/main")
    fun getAuthorHomeAsync(@Body requestBody: RequestBody): Flow<BaseResp<AuthorHomeData>>

    /**
     * Same path as getAuthorHomeAsync, but as a suspend call. AuthorHomePagingSource calls this
     * one once per page.
     */
    @POST("/articlecore/subscribe/author/main")
    suspend fun getAuthorHome(@Body requestBody: RequestBody): BaseResp<AuthorHomeData>

    /**
     * RecommendPagingSource calls this with a body built from a channel id only.
     */
    @POST("/articlecore/subscribe/recommend/authors")
    suspend fun getRecommendAuthors(@Body requestBody: RequestBody): BaseResp<SubscribeData<List<AuthorData>>>

    @POST("/articlecore/subscribe/mySubscribe")
    suspend fun getMySubscribe(@Body requestBody: RequestBody): BaseResp<SubscribeData<List<AuthorData>>>

}
