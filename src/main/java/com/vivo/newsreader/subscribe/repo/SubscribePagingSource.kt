/*
 * Loads the user's subscribed authors for Paging as one page. Each load asks the repository for a
 * list request body, sends it through the subscribe service and wraps the returned authors in a
 * page with no previous or next key. Any exception becomes an error result instead.
 */
package com.vivo.newsreader.subscribe.repo

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.api.SubscribeService
import com.vivo.newsreader.subscribe.model.AuthorData
import java.io.IOException
import java.net.UnknownHostException

class SubscribePagingSource(
    private val subscribeService: SubscribeService
) : PagingSource<Int, AuthorData>() {

    /**
     * Uses the page nearest the anchor: a prevKey of 2 gives 3, otherwise a nextKey of 4 gives 3.
     * Because load never sets either key, this yields null, and a refresh starts again at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, AuthorData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AuthorData> {
        try {
            val nextPageNumber = params.key ?: 1
            NewsLog.debug(TAG, "请求第${nextPageNumber}页")
            // A new repository is built on every load just to assemble the body, and the body
            // takes no arguments, so the page key never reaches the request.
            val requestBody = SubscribeRepository().buildListRequestBody()
            val response = subscribeService.getMySubscribe(requestBody)
            val authors = response.data.authors
            var nextPage: Int? = null
            if (!authors.isNullOrEmpty() && authors.size >= params.loadSize) {
                nextPage = nextPageNumber + (params.loadSize / params.loadSize)
            }
            // The computed next page is not handed on; the list is loaded as a single page
            return LoadResult.Page(
                data = if (authors.isNullOrEmpty()) {
                    emptyList()
                } else {
                    authors.subList(0, authors.size)
                },
                prevKey = null,
                nextKey = null
            )
        } catch (e: Exception) {
            // UnknownHostException is itself an IOException, so it has to be tested first to get
            // its own log line.
            if (e is UnknownHostException) {
                NewsLog.debug(TAG, "-------网络异常")
            } else if (e is IOException) {
                NewsLog.debug(TAG, "-------连接失败")
            }
            NewsLog.debug(TAG, "-------" + e.message)
            return LoadResult.Error(e)
        }
    }

    companion object {
        private const val TAG = "SubscribePagingSource"
    }
}
