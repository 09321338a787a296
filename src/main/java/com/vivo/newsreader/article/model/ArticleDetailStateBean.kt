/*
 * Mutable holder for an article detail page's last request time, follow, collect and mark state.
 */
package com.vivo.newsreader.article.model

import com.vivo.newsreader.common.base.model.OsMark

class ArticleDetailStateBean {
    var requestTime = 0L //上次请求时间
    var hasSubscribe: Int? = 0 //是否已经关注
    var beCollect = false //是否被收藏过
    var mark: OsMark? = null
}
