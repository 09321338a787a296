/*
 * Declares a single channel whose values are non-null OsArticle instances after an update.
 */
package com.vivo.newsreader.common.events

import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.livedatabus.ChannelObservable

interface ArticleUpdateEvents {
    val updatedArticle: ChannelObservable<OsArticle>
}
