package com.vivo.newsreader.subscribe.api

import b.b.o
import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.model.AuthorHomeData
import com.vivo.newsreader.subscribe.model.SubscribeData
import kotlinx.coroutines.b.d
import okhttp3.RequestBody

/**
 * Request bodies are built by the caller; every call here is a POST to the given path.
 */
interface SubscribeService {
    @o(a = "/articlecore/subscribe/add")
    fun addSubscribeAsync(@b.b.a_2 requestBody: RequestBody): d<BaseResp<Any>>

    @o(a = "/articlecore/subscribe/cancel")
    fun cancelSubscribeAsync(@b.b.a_2 requestBody: RequestBody): d<BaseResp<Any>>

    @o(a = "/articlecore/subscribe/author/main")
    fun getAuthorHomeAsync(@b.b.a_2 requestBody: RequestBody): d<BaseResp<AuthorHomeData>>

    /**
     * Same endpoint as getAuthorHomeAsync, exposed as a suspend call for the paging source.
     */
    @o(a = "/articlecore/subscribe/author/main")
    suspend fun getAuthorHome(@b.b.a_2 requestBody: RequestBody): BaseResp<AuthorHomeData>

    @o(a = "/articlecore/subscribe/recommend/authors")
    suspend fun getRecommendAuthors(@b.b.a_2 requestBody: RequestBody): BaseResp<SubscribeData<List<AuthorData>>>

    @o(a = "/articlecore/subscribe/mySubscribe")
    suspend fun getMySubscribe(@b.b.a_2 requestBody: RequestBody): BaseResp<SubscribeData<List<AuthorData>>>

}
