/*
 * Pairs a HotNews list, which defaults to null, with refresh, request, scene and location values.
 */
package com.vivo.newsreader.appwidget.widget.hotnews.data

data class HotNewsNetworkRes(
    val refreshTime: Long?,
    val requestTime: Long?,
    val verticalScene: String?,
    val locationKey: String?,
    val hotNews: List<HotNews>? = null
)
