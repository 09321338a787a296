/*
 * Turns video list and detail state into string maps and sends them to EventTracker. Exposures go
 * out as trace events. Everything else goes out as single events, and some of those also pass a
 * numeric value as a third argument. Every method except reportVideoDetailAction and
 * reportPlayResult logs its inputs first, and none of them keeps state. Tokens that the paging
 * source stamps on list items come back here under the token key.
 */
package com.vivo.newsreader.video.model

import com.vivo.newsreader.common.base.model.OsVideo
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.log.NewsLog

object VideoReporter {

    /**
     *视频播放停留时长上报
     *参数:
     *news_id 资讯 id
     *video_duration 视频总时长
     */
    fun reportPlayDuration(videoListBean: VideoListBean) {
        NewsLog.debug(javaClass.simpleName,"reportPlayDuration :: ${videoListBean.articleNo} :: ${videoListBean.videoDuration} ::${videoListBean.currentPlayPosition}")
        val map = HashMap<String,String>()
        map["news_id"] =videoListBean.articleNo.orEmpty()
        // List items have their videoDuration scaled by 1000 here, so 12 is sent as "12000", while
        // the detail variant below sends its value unscaled. In both, the play position is also
        // multiplied by 1000 and passed as the event's value.
        map["video_duration"] = (videoListBean.videoDuration * 1000).toString()
        map["news_type"] =videoListBean.newsType.toString()
        map["token"] =videoListBean.token.orEmpty()
        EventTracker.trackSingleEvent("A670|10014",map,videoListBean.currentPlayPosition*1000)
    }

    fun reportPlayDurationOfDetail(videoListBean: OsVideo) {
        NewsLog.debug(javaClass.simpleName,"reportPlayDurationOfDetail :: ${videoListBean.articleNo} :: ${videoListBean.videoDuration} ::${videoListBean.currentPlayPosition}")
        val map = HashMap<String,String>()
        map["news_id"] =videoListBean.articleNo.orEmpty()
        map["video_duration"] = videoListBean.videoDuration.toString()
        map["news_type"] =videoListBean.newsType.toString()
        map["token"] =videoListBean.token.orEmpty()
        EventTracker.trackSingleEvent("A670|10014",map,videoListBean.currentPlayPosition*1000)
    }
    /**
     * 视频刷新上报
     */
    fun reportVideoRefresh(source:Int) {
        NewsLog.debug(javaClass.simpleName,"reportVideoRefresh :: $source ")
        val map = HashMap<String,String>()
        // The tab is always "2", both here and in reportVideoPageDuration.
        map["tab"] =2.toString()
        map["source"] =source.toString()
        EventTracker.trackSingleEvent("A670|10004",map)
    }
    /**
     * 视频列表曝光
     */
    fun reportVideoListExposed(videoListBean: VideoListBean, position:Int, source:String) {
        NewsLog.debug(javaClass.simpleName,"reportVideoListExposed :: ${videoListBean.articleNo} ::$position ::${videoListBean.newsType}")
        val map = HashMap<String,String>()
        map["news_id"] =videoListBean.articleNo.orEmpty()
        // Positions start at 0, so the first item is sent as listpos "1". The page is always "1".
        map["listpos"] =(position+1).toString()
        map["news_type"] =videoListBean.newsType.toString()
        map["page"] =1.toString()
        map["token"] =videoListBean.token.orEmpty()
        map["source"] = source
        EventTracker.trackTraceEvent("A670|1|1|7",map)
    }
    /**
     * 视频页面停留时长
     * duration 停留时长
     */
    fun reportVideoPageDuration( duration:Long) {
        NewsLog.debug(javaClass.simpleName,"reportVideoPageDuration :: $duration")
        val map = HashMap<String,String>()
        map["tab"] =2.toString()
        EventTracker.trackSingleEvent("A670|10002",map,duration)
    }

    fun reportVideoDetailExposed( osVideo: OsVideo,source: Int) {
        NewsLog.debug(javaClass.simpleName,"reportVideoDetailExposed :: ${osVideo.articleNo} :: ${osVideo.newsType} :: $source")
        val map = HashMap<String,String>()
        map["news_id"] = osVideo.articleNo
        map["token"] = osVideo.token
        map["news_type"] = osVideo.newsType.toString()
        map["source"] = source.toString()
        EventTracker.trackTraceEvent("A670|2|1|7",map)
    }
    /**
     * 视频播放控制操作上报
     * news_id 新闻 id
     */
    fun reportVideoPlayControlEvent(actionType: Int,newsId: String?,page:Int) {
        NewsLog.debug(javaClass.simpleName,"reportVideoPlayControlEvent :: $actionType ::$newsId :: $page")
        val map = HashMap<String,String?>()
        map["action_type"] =actionType.toString()
        map["news_id"] =newsId
        map["page"] =page.toString()
        // The map is built with nullable values and then cast without a check, so a null newsId
        // reaches the tracker as a null value for news_id.
        EventTracker.trackSingleEvent("A670|10016",map as Map<String, String>)
    }
    /**
     * 视频详情页停留时长上报
     * duration 页面停留时间
     */
    fun reportVideoDetailDuration( osVideo: OsVideo?,duration:Long,source: Int) {
        NewsLog.debug(javaClass.simpleName,"reportVideoDetailDuration :: ${osVideo?.articleNo} ::${osVideo?.newsType} :: $duration ")
        val map = HashMap<String,String>()
        // With a null osVideo, news_id, news_type and token are left out, while duration and
        // source are always present.
        osVideo?.articleNo?.let {
            map["news_id"] =it
        }
        osVideo?.newsType?.let {
            map["news_type"] =it.toString()
        }
        map["duration"] =duration.toString()
        osVideo?.token?.let {
            map["token"] =it
        }
        map["source"] =source.toString()
        EventTracker.trackSingleEvent("A670|10003",map)
    }

    /**
     * 详情页操作上报
     */
    fun reportVideoDetailAction(newsId: String?,movieId:String?,details: String?) {
        val map = HashMap<String, String>()
        map["news_id"] = newsId ?: ""
        // movieId goes under the tab key, null arguments become empty strings, and level is always
        // "1".
        map["tab"] = movieId ?: ""
        map["level"] = "1"
        map["details"] = details?:""
        EventTracker.trackSingleEvent("A670|10017", map)
    }

    /**
     * 播放结果上报，失败时附带错误码
     */
    fun reportPlayResult(bean: VideoListBean?, success: Boolean, errorCode: Int? = -1) {
        val map = HashMap<String, String>()
        map["news_id"] = bean?.articleNo ?: ""
        map["url"] = bean?.playUrl ?: ""
        map["title"] = bean?.title ?: ""
        map["source"] = bean?.source ?: ""
        map["status"] = if (success) "1" else "0"
        // error_code appears only on failure. The default sends "-1", and an explicit null sends
        // "null" because toString is called on the nullable Int.
        if (!success) {
            map["error_code"] = errorCode.toString()
        }
        EventTracker.trackSingleEvent("A670|10022", map)
    }

}
