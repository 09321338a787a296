/*
 * Represents one author-home feed entry that holds an optional article and an optional video.
 */
package com.vivo.newsreader.subscribe.model

import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.base.model.OsVideo

class AuthorHomeDataList {
    var article: OsArticle? = null
    var video: OsVideo? = null
}
