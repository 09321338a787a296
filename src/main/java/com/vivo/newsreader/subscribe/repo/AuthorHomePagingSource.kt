/*
 * Pages an author's home feed for one channel through Paging 3. Each load builds a request for the
 * page number, calls getAuthorHome, tags every article and video with the response's request id
 * and returns the items. The same list is also posted to dataListLiveData, so observers outside
 * the pager see the latest page. Pages only move forward, and load errors are logged and handed
 * back to the pager as LoadResult.Error.
 */
package com.vivo.newsreader.subscribe.repo

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.api.SubscribeService
import com.vivo.newsreader.subscribe.model.AuthorHomeDataList
import java.io.IOException
import java.net.UnknownHostException

class AuthorHomePagingSource(
        private val authorId: String,
        private val channelId: String,
        private val subscribeService: SubscribeService
) : PagingSource<Int, AuthorHomeDataList>() {

    /**
     * Holds the most recently loaded page, posted from the loading coroutine; it holds null when
     * the response has no list.
     */
    val dataListLiveData = MutableLiveData<List<AuthorHomeDataList>>()

    override fun getRefreshKey(state: PagingState<Int, AuthorHomeDataList>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // prevKey is always null here, so this yields nextKey − 1; for example, nextKey 4
            // gives refresh key 3. An anchor page with no nextKey yields null, so the refresh
            // starts from page 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AuthorHomeDataList> {
        try {
            // A null key means the first load or a refresh, which starts at page 1.
            val page = params.key ?: 1
            val requestBody = SubscribeRepository().buildAuthorPageRequestBody(authorId, channelId, page)
            val responseData = subscribeService.getAuthorHome(requestBody)
            val token = responseData.requestId
            val dataList = responseData.data.dataList
            var nextPageNumber: Int? = null
            if (!dataList.isNullOrEmpty()) {
                // loadSize / loadSize is 1 for any positive loadSize, so page 3 yields next key 4.
                // An empty or missing list leaves the key null and ends paging.
                nextPageNumber = page + params.loadSize / params.loadSize
            }
            dataList?.forEach {
                // A null requestId becomes an empty token.
                it.article?.token = token ?: ""
                it.video?.token = token ?: ""
            }
            dataListLiveData.postValue(dataList)
            return LoadResult.Page(
                    data = if (dataList.isNullOrEmpty()) emptyList() else dataList,
                    prevKey = null,
                    nextKey = nextPageNumber
            )
        } catch (e: Exception) {
            // UnknownHostException is an IOException, so it must be checked first to get its own
            // message.
            when (e) {
                is UnknownHostException -> {
                    NewsLog.debug("AnthorHomePagingSource", "-------网络异常")
                }
                is IOException -> {
                    NewsLog.debug("AnthorHomePagingSource", "-------连接失败")
                }
            }
            NewsLog.debug("AnthorHomePagingSource", "-------${e.message}")
            return LoadResult.Error(e)
        }
    }

    companion object {
    }
}
