/*
 * Holds a video's cover and height and width, read by VideoListBean.
 */
package com.vivo.newsreader.video.model

data class VideoExtendBean(
    var videoCover: String?,
    var videoHeight: Int,
    var videoWidth: Int
)
