/*
 * Response body of loadVideoPlayUrl, holding a size and a list of play URLs.
 */
package com.vivo.newsreader.video.model

class VideoPlayBean {
    var size: Long = 0
    var videoPlayUrl: List<String>? = null
}
