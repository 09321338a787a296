/*
 * One video feed item as returned by VideoApi; photo and playUrl are recomputed on every read from
 * videoExtended and videoPlayUrl, so values assigned to them do not last.
 */
package com.vivo.newsreader.video.model

data class VideoListBean(
    var articleNo: String?,
    var from: String = "",
    var title: String = "",
    var fromIcon: String? = null,
    var videoDuration: Long = 0,
    var videoPlayUrl: List<String>? = null,
    var beCollect: Boolean = false,
    var authorId: String = "",
    var hasSubscribe: Int = 0,
    var currentPlayPosition: Long = 0,
    var token: String?,
    var videoType: String = "",
    var retryPlayUrlCount: Int = 0,
    var source: String = "",
    var videoExtended: VideoExtendBean?
) {
    var pageNo: Int = 1

    // Derived from the video orientation: 12 for horizontal, 13 for vertical.
    var newsType: Int = 0
        get() {
            // Any other videoType keeps the value already stored, 0 unless assigned.
            if ("horizontal" == this.videoType) {
                field = 12
            } else if ("vertical" == this.videoType) {
                field = 13
            }
            return field
        }

    var photo: String? = null
        get() {
            field = videoExtended?.videoCover
            return field
        }

    var playUrl: String = ""
        get() {
            // A null or empty list yields an empty string.
            field = videoPlayUrl?.firstOrNull() ?: ""
            return field
        }
}
