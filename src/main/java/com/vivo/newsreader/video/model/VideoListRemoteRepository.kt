/*
 * Fetches video data from VideoApi. The one-shot calls for the feed, a video's play details and an
 * article's status go through BaseRepository.handleResponse and come back as flows of UCResult.
 * createVideoListPager wraps VideoListPagingSource for paged loading. Each repository creates one
 * VideoApi instance from the shared Retrofit client and hands it to every paging source.
 */
package com.vivo.newsreader.video.model

import android.app.Application
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class VideoListRemoteRepository(val application: Application) : BaseRepository() {
    companion object {
        private const val TAG = "VideoListRemoteRepository"
    }

    /**
     * Defaults to true, as the paging source's delegate for the same key does.
     */
    private val personalRecommendState by PreferenceDelegate(
        "more_setting_personalized_recommend",
        true
    )
    private val videoService =
        NetworkClient.retrofit.create(VideoApi::class.java)

    suspend fun requestVideoList(): Flow<UCResult<List<VideoListBean>>> {
        val map = hashMapOf<String, Any?>()
        map["vaid"] = DeviceInfoUtils.getVaid()
        map["openId"] = AccountManager.getOpenId() ?: ""
        map["netType"] = NetworkManager.getNetworkLevel()
        // Fifteen items come back in one unpaged request, unlike the eight per page of the paging
        // source, and no page number is sent.
        map["limit"] = 15
        map["an"] = DeviceInfoUtils.getReleaseVersion()
        map["av"] = DeviceInfoUtils.getSdkVersion()
        map["innerModel"] = DeviceInfoUtils.getMarketModel()
        map["model"] = DeviceInfoUtils.getProductModel()
        map["clientVer"] = "1.1.4.70"
        map["clientVersion"] = 1010470
        map["refuseRec"] = if (personalRecommendState) "0" else "1"
        val json = Gson().toJson(map)
        val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(videoService.loadVideoListDeferred(body))
    }

    /**
     * The body holds only vid, and the result flows through handleResponse like the list request.
     */
    suspend fun requestVideoPlay(vid: String?): Flow<UCResult<VideoPlayBean>> {
        NewsLog.debug(TAG, "requestVideoListData")
        val map = hashMapOf<String, Any?>()
        map["vid"] = vid
        val json = Gson().toJson(map)
        val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(videoService.loadVideoPlayUrl(body))
    }

    fun createVideoListPager(): Flow<PagingData<VideoListBean>> {
        // pageSize 8 matches the source's limit, and prefetchDistance 2 starts the next load when
        // the user is within two items of the end. The null initial key makes the source start at
        // page 1. The factory builds a fresh source each time the data is invalidated, as Paging
        // requires.
        return Pager(
            PagingConfig(
                pageSize = 8,
                prefetchDistance = 2,
                enablePlaceholders = false
            ),
            initialKey = null,
            pagingSourceFactory = {
                VideoListPagingSource(application, videoService)
            }
        ).flow
    }
    suspend fun requestVideoState(articleNo: String, authorId: String): Flow<UCResult<VideoStateBean>> {
        val map = hashMapOf<String, Any?>()
        // Unlike the list requests, a missing openId is left null here rather than replaced with
        // an empty string.
        map["openId"] = AccountManager.getOpenId()
        map["articleNo"] = articleNo
        map["authorId"] = authorId
        val json = Gson().toJson(map)
        val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
        return handleResponse(videoService.loadArticleStatus(body))
    }
}
