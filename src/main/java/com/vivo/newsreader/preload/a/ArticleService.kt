/*
 * Declares Retrofit POST endpoints that save and read a reading breakpoint and fetch recommended
 * and manually selected article lists. Each takes a prepared RequestBody and returns a Flow of
 * BaseResp wrapping the parsed payload.
 */
package com.vivo.newsreader.preload.a

import com.vivo.newsreader.common.base.BaseResp
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.OsArticle
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 保存、读取断点以及获取文章数据
 */
interface ArticleService {

    @POST("/articlecore/user/continued/save/")
    fun saveBreakPoint(@Body requestBody: RequestBody): Flow<BaseResp<Any>>

    @POST("/articlecore/user/continued/read/")
    fun readBreakPoint(@Body requestBody: RequestBody): Flow<BaseResp<BreakPointData>>

    @POST("/articlecore/recommend/os/main/")
    fun recommendOsArticles(@Body requestBody: RequestBody): Flow<BaseResp<List<ArticleData>>>

    /**
     * Unlike the other paths, this one has no trailing slash and is requested exactly as written.
     */
    @POST("/articlecore/manual/second")
    fun manualSecondArticles(@Body requestBody: RequestBody): Flow<BaseResp<List<OsArticle>>>
}
