/*
 * Sends share analytics. Each method puts its arguments into a string map under fixed keys and
 * hands it to EventTracker.trackSingleEvent, with news shares and picture shares each reported
 * under their own fixed event id.
 */
package com.vivo.newsreader.share.image

import com.vivo.newsreader.common.tracking.EventTracker

// 分享统计上报
object ShareReport {

/**
 * 上报 A670|10010 分享新闻事件
 */
fun reportNewsShare(newsId: String?, tab: String?, level: String?, details: String?) {
    val params = hashMapOf<String, String?>()
    params["news_id"] = newsId
    params["tab"] = tab
    params["level"] = level
    params["details"] = details
    EventTracker.trackSingleEvent("A670|10010", params as Map<String, String>)
}

/**
 * 上报 A670|10012 分享图片事件
 */
fun reportPicShare(newsId: String?, picUrl: String, operation: String) {
    val params = hashMapOf<String, String?>()
    params["news_id"] = newsId
    params["url"] = picUrl
    params["operation"] = operation
    EventTracker.trackSingleEvent("A670|10012", params as Map<String, String>)
}
}
