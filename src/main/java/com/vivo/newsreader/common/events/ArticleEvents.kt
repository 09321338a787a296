/*
 * Groups article, page, video-tab and window-mode event channels behind one interface, each a
 * read-only ChannelObservable property typed by the value it carries.
 */
package com.vivo.newsreader.common.events

import android.view.View
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.livedatabus.ChannelObservable

interface ArticleEvents {
    /**
     * Each value pairs a String with an OsArticle list.
     */
    val articlesByChannel: ChannelObservable<Pair<String, List<OsArticle>>>
    val selectedArticle: ChannelObservable<OsArticle?>
    val pageResumed: ChannelObservable<Pair<String, View>>
    val pagePaused: ChannelObservable<String>
    val videoTabEntered: ChannelObservable<String>
    val videoTabLeft: ChannelObservable<String>
    val videoDetailResumed: ChannelObservable<String>
    val videoDetailPaused: ChannelObservable<String>
    val windowMode: ChannelObservable<Int>
}
