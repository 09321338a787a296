/*
 * Response body of loadArticleStatus: collect flag, subscribe value and request time.
 */
package com.vivo.newsreader.video.model

class VideoStateBean {
    var beCollect: Boolean = false
    var hasSubscribe: Int = 0
    var requestTime: Long = 0
}
