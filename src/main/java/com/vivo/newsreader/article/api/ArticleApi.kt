/*
 * Retrofit interface of POST endpoints for adding and removing favourites, fetching article
 * status, reporting an article and fetching the report list. Each returns a Flow of BaseResp, so a
 * call's result arrives by collecting that Flow.
 */
package com.vivo.newsreader.article.api

import com.vivo.newsreader.article.model.ArticleDetailStateBean
import com.vivo.newsreader.common.base.BaseResp

import kotlinx.coroutines.flow.Flow

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ArticleApi {
    @POST("/articlecore/favor/add")
    fun addFavor(@Body body: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/favor/del")
    fun removeFavor(@Body body: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/article/status")
    fun fetchArticleStatus(@Body body: RequestBody): Flow<BaseResp<ArticleDetailStateBean>>

    @POST("/articlecore/report/article")
    fun reportArticle(@Body body: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/report/list")
    @FormUrlEncoded
    fun fetchReportList(@Field("openId") openId: String?): Flow<BaseResp<MutableList<String>>>
}
