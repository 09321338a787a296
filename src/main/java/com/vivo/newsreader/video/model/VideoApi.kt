/*
 * Declares the Retrofit calls for the video feed: each one POSTs a caller-built request body and
 * gets its result wrapped in BaseResp, either as a Flow or from a suspend call.
 */
package com.vivo.newsreader.video.model

import com.vivo.newsreader.common.base.BaseResp
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface VideoApi {
    @POST("/articlecore/recommend/os/video")
    fun loadVideoListDeferred(@Body body: RequestBody): Flow<BaseResp<List<VideoListBean>>>

    /**
     * Uses the same path as loadVideoListDeferred, for callers already inside a coroutine.
     */
    @POST("/articlecore/recommend/os/video")
    suspend fun loadVideoList(@Body body: RequestBody): BaseResp<List<VideoListBean>>

    @POST("/articlecore/recommend/os/videoAddress")
    fun loadVideoPlayUrl(@Body body: RequestBody): Flow<BaseResp<VideoPlayBean>>

    @POST("/articlecore/article/status")
    fun loadArticleStatus(@Body body: RequestBody): Flow<BaseResp<VideoStateBean>>
}
