package com.vivo.newsreader.common.events

import android.view.View
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.livedatabus.ChannelObservable

/**
 * Article-related event channels; several carry plain String payloads.
 */
interface ArticleEvents {
    /**
     * Each value pairs a String key with a full article list.
     */
    val articlesByChannel: ChannelObservable<Pair<String, List<OsArticle>>>
    val selectedArticle: ChannelObservable<OsArticle?>
    val viewUpdate: ChannelObservable<Pair<String, View>>
    val url: ChannelObservable<String>
    val source: ChannelObservable<String>
    val shareText: ChannelObservable<String>
    val tag: ChannelObservable<String>
    val toast: ChannelObservable<String>
    val scrollPosition: ChannelObservable<Int>
}
