/*
 * Carries the open id, author id, news id and subscribed flag for a subscribe-state update. Its
 * strings default to empty.
 */
package com.vivo.newsreader.subscribe.model

import com.vivo.newsreader.common.base.IBaseData

data class SubscribeStateData(
        var openId: String? = "",
        var authorId: String? = "",
        var subscribed: Boolean = false,
        var newsId: String? = ""
) : IBaseData
