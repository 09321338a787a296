/*
 * Page-end listener for ArticleDetailWebView that only writes a debug log line under a fixed tag.
 */
package com.vivo.newsreader.article.view

import com.vivo.newsreader.log.NewsLog

class PageEndLogger : ArticleDetailWebView.OnPageEndListener {
    override fun onPageEnd() {
        NewsLog.debug(TAG, "onPageEnd")
    }

    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
    }
}
