/*
 * Pages recommended authors for a channel while dropping any author this source has already
 * returned. Every load sends the same channel-only request, so new pages come only from the server
 * returning different authors. followedAuthorIds keeps ids across loads for the lifetime of this
 * instance, and the pager stops once a load yields nothing new.
 */
package com.vivo.newsreader.subscribe.repo

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.api.SubscribeService
import com.vivo.newsreader.subscribe.model.AuthorData
import java.io.IOException
import java.net.UnknownHostException

class RecommendPagingSource(
        private val channelId: String,
        private val subscribeService: SubscribeService
) : PagingSource<Int, AuthorData>() {
    /**
     * Ids of authors already emitted by this instance. It is never cleared, so a new PagingSource
     * is needed to see those authors again.
     */
    val followedAuthorIds = mutableListOf<String>()

    override fun getRefreshKey(state: PagingState<Int, AuthorData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // prevKey is always null, so the refresh key is the anchor page's nextKey − 1, or null
            // when that is null too.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AuthorData> {
        return try {
            val page = params.key ?: 1
            // The body carries only channelId; page never reaches the request and serves only to
            // derive the next key.
            val requestBody = SubscribeRepository().buildChannelRequestBody(channelId)
            val responseData = subscribeService.getRecommendAuthors(requestBody)

            //去重
            val newData: MutableList<AuthorData> = mutableListOf()
            responseData.data.authors?.let {
                if (it.isNotEmpty()) {
                    it.forEach { author ->
                        if (!followedAuthorIds.contains(author.authorId)) {
                            // An author with a null id is never recorded, so it passes the
                            // contains check and is emitted every time it appears.
                            author.authorId?.let {
                                followedAuthorIds.add(it)
                            }
                            newData.add(author)
                        }
                    }
                }
            }

            var nextPageNumber: Int? = null
            if (newData.isNotEmpty()) {
                // This is page + 1 for any positive loadSize; for example, page 1 gives 2. A page
                // with no new authors leaves it null, which ends the list.
                nextPageNumber = page + params.loadSize / params.loadSize
            }
            LoadResult.Page(
                    data = newData,
                    prevKey = null,
                    nextKey = nextPageNumber
            )
        } catch (e: Exception) {
            // Checked in this order because UnknownHostException extends IOException. Other
            // exceptions skip both branches and are only logged by their message.
            when (e) {
                is UnknownHostException -> {
                    NewsLog.debug("RecommedPagingSource", "-------网络异常")
                }
                is IOException -> {
                    NewsLog.debug("RecommedPagingSource", "-------连接失败")
                }
            }
            NewsLog.debug("RecommedPagingSource", "-------${e.message}")
            LoadResult.Error(e)
        }
    }

    companion object {
    }
}
