/*
 * Handles a retry click on the error layout: with a network connection, it asks the fragment for
 * channel data, shows loading, hides the error layout and reloads page one unless a request is
 * already running.
 */
package com.vivo.newsreader.article.view

import android.view.View
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.common.ErrorLayout

/**
 * @ClassName RetryClickListener.kt
 * @Description 重试点击事件Listener
 */
internal class RetryClickListener(
    private val errorLayout: ErrorLayout,
    private val fragment: ChannelArticleFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        NewsLog.debug("article_ChannelArticleFragment", "try again")
        // Without a connection the click does nothing, and the error layout stays on screen.
        if (NetworkManager.isNetworkConnected(errorLayout.context)) {
            fragment.requestChannelData(99)
            fragment.showLoadingState()
            fragment.errorLayout?.visibility = View.GONE
            if (!fragment.isRequestingData) {
                fragment.loadArticles(pageIndex = 1)
            }
        }
    }
}
