/*
 * Serves the paged video feed: each load posts a JSON body of device, account and network details
 * to VideoApi.loadVideoList and turns the reply into a Paging page keyed by page number. The first
 * load has no key and is treated as page 1, and later keys move one page forward or back. Before a
 * page is returned, every item gets the response's request id and its page number, and its photo
 * is preloaded. A failed reply, an empty list or a thrown exception ends as LoadResult.Error.
 */
package com.vivo.newsreader.video.model

import android.app.Application
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.JsonParseException
import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.imageloader.preload
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.IOException

class VideoListPagingSource(
    private val application: Application,
    private val videoService: VideoApi
) : PagingSource<Int, VideoListBean>() {
    companion object {
        private const val TAG = "VideoListPagingSource"
    }

    /**
     * Defaults to true here, so refuseRec is "0" until the preference is set. The repository
     * reads the same key with a default of true.
     */
    private val personalRecommendState by PreferenceDelegate("more_setting_personalized_recommend", true)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VideoListBean> {
        return try {
            // Paging passes a null key for the initial load, so the first request counts as page
            // 1. The page number is not put in the request body. It is used only for the keys and
            // for stamping items.
            val currentPage = params.key ?: 1
            NewsLog.debug(TAG, "load currentPage :: $currentPage : params.key :${params.key}")
            val map = hashMapOf<String, Any?>()
            map["vaid"] = DeviceInfoUtils.getVaid()
            map["openId"] = AccountManager.getOpenId() ?: ""
            map["netType"] = NetworkManager.getNetworkLevel()
            // Eight items per request, the same as pageSize in the repository's PagingConfig.
            map["limit"] = 8
            map["an"] = DeviceInfoUtils.getReleaseVersion()
            map["av"] = DeviceInfoUtils.getSdkVersion()
            map["innerModel"] = DeviceInfoUtils.getMarketModel()
            map["model"] = DeviceInfoUtils.getProductModel()
            map["clientVer"] = "1.1.4.70"
            map["clientVersion"] = 1010470
            map["refuseRec"] = if (personalRecommendState) "0" else "1"
            val json = Gson().toJson(map)
            val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())
            val resp = videoService.loadVideoList(body)

            if (resp.isSuccess) {
                val tempList = resp.data
                // Page 1 gets no previous key, so Paging never loads before it. Page 3 with items
                // gets prevKey 2 and nextKey 4.
                val prevKey = if (currentPage > 1) currentPage - 1 else null
                val nextKey = if (tempList.isNotEmpty()) currentPage + 1 else null
                NewsLog.debug(TAG, "load remote success:: prevKey :: $prevKey; nextKey:: $nextKey ; params.loadSize:: ${params.loadSize}; tempList:: ${tempList.size}")

                for (item in tempList) {
                    NewsLog.debug(TAG, "currentPage: " + currentPage + ",url : " + item.playUrl + ", list : " + item.videoPlayUrl?.firstOrNull() + ", title : " + item.title)
                    // The request id travels with each item as its token, which VideoReporter
                    // later sends with its events.
                    item.token = resp.requestId.orEmpty()
                    val photo = item.photo
                    if (photo != null) {
                        photo.preload(application)
                    }
                    item.pageNo = currentPage
                }

                // An empty list is not returned as a last page. It is reported and becomes an
                // error carrying resp.error, so a null nextKey is never handed to a Page.
                if (tempList.isEmpty()) {
                    ErrorReporter.report(3, ReportCategory.ErrorCategory(), 1, ReportContext.ReportSourceDefault(), "page : $currentPage \n" + "token : ${resp.requestId}")
                    LoadResult.Error(resp.error)
                } else {
                    LoadResult.Page(
                        data = tempList,
                        prevKey = prevKey, // Key for the previous page
                        nextKey = nextKey// Key for the next page
                    )
                }
            } else {
                NewsLog.debug(TAG, "load remote failed")
                // Only JSON parse errors are reported. Every failure still ends as
                // LoadResult.Error.
                if (resp.error is JsonParseException) {
                    ErrorReporter.report(3, ReportCategory.ErrorCategory(), 2, ReportContext.ReportSourceDefault(), "page : $currentPage \n" + "code : ${resp.code}")
                }
                LoadResult.Error(resp.error)
            }
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: HttpException) {
            LoadResult.Error(e)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, VideoListBean>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            NewsLog.debug(TAG, "getRefreshKey :anchorPosition :$anchorPosition" + ",pre: ${state.closestPageToPosition(anchorPosition)?.prevKey}, next: ${state.closestPageToPosition(anchorPosition)?.nextKey}")
            // Works out the page holding the anchor from its keys. If prevKey is 2, the result is
            // 3. On page 1, where prevKey is null, a nextKey of 2 gives 1. A null result makes the
            // refresh start from the initial key.
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1) ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    /**
     * With jumping off, Paging only loads pages next to those already loaded.
     */
    override val jumpingSupported: Boolean
        get() = false
}
