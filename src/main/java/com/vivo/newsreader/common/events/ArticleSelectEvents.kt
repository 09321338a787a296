/*
 * Declares a single channel carrying a non-null OsArticle, unlike ArticleEvents.selectedArticle,
 * which is nullable.
 */
package com.vivo.newsreader.common.events

import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.livedatabus.ChannelObservable

interface ArticleSelectEvents {
    val article: ChannelObservable<OsArticle>
}
