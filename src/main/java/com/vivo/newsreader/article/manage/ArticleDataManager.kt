/*
 * Process-wide holder for the article screen's current channel tag, selected index and two article
 * caches; setting the channel tag logs the old and new values before storing it.
 */
package com.vivo.newsreader.article.manage

import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog

object ArticleDataManager {
    var channelTag : String = ArticleConstants.categoryKeys[0]
        set(tag) {
            NewsLog.debug("article_ArticleDataManager", "setChannelTag:type=$tag,mChannelTag=${field}")
            field = tag
        }
    var selectedIndex = -1

    var cachedArticles: MutableList<ArticleData> = mutableListOf()

    var cachedArticleList: MutableList<ArticleData> = mutableListOf()
}
