/*
 * Builds parameter maps for page exposure, app status and tips events and passes them to
 * EventTracker, which drops them unless the experience setting is on. Two values are shared across
 * calls: the tab source, set by callers and cleared once reported, and the page start time, which
 * reportAppStatus subtracts from the current time. Call setPageStartTime before reporting status
 * 1, or the duration is measured from zero.
 */
package com.vivo.newsreader.common.tracking

import com.vivo.newsreader.log.NewsLog

object AppReporter {

    /**
     * Values 1, 2, 4 and 5 are reported as they are; any other value, including the default 0, is
     * sent as source 3.
     */
    private var tabSource = 0

    private var pageStartTime = 0L

    /**
     * Only the first author is used, and only when page is "4"; a null tab is left out of the map.
     */
    fun reportChildExposed(source: String,tab: String?, page : String,vararg author : String){
        val params = HashMap<String, String>()
        params["page"] = page
        if (tab != null) {
            params["tab"] = tab
        }
        params["source"] = source
        if (page == "4"){
            if (author.isNotEmpty()) params["author"] = author[0]
        }
        EventTracker.trackTraceEvent("A670|5|1|7",params)
        NewsLog.debug("VCodeHelper","reportChildExposed:source:$source tab:$tab" + "  page:$page")

    }

    fun setPageStartTime(time : Long){
        pageStartTime = time
    }

    fun getTabSource() = this.tabSource


    fun setTabSource(tabSource : Int){
        this.tabSource = tabSource
    }

    fun reportAppStatus(status : Int?){
        NewsLog.debug("VCodeHelper", "reportAppStatus:tab:$status")
        val params = HashMap<String, String>()
        var duration = 0L
        // Status 1 gives the time since setPageStartTime, e.g. start 1000 and now 4500 give 3500;
        // other statuses keep 0.
        if (status != null && status == 1){
            duration = System.currentTimeMillis() - pageStartTime
            NewsLog.debug("VCodeHelper","reportAppStatus: duration is $duration")
        }
        if (status != null && status == 0){
                when(tabSource) {
                1,2,4,5 -> {
                        params["source"] = tabSource.toString()
                        // After the reset, a later status 0 without a new setTabSource reports
                        // source 3.
                        tabSource = 0       //清空来源值
                    }
                else ->params["source"] = "3"
                }
        }
        // Status 0 goes to one event with no duration; any other value, null included, goes to the
        // other event with the computed duration.
        if (status != null && status == 0)
            EventTracker.trackSingleEvent("A670|10018", params)
        else EventTracker.trackSingleEvent("A670|10019", params, duration)
    }

    /**
     * 页面-点击或者曝光埋点
     */
    fun reportOriginTips(page: String?, isClick: Boolean, button: String? = "1") {
        // A null page falls back to "2".
        val params = HashMap<String, String>().apply {
            put("tips", "1")
            put("page", page ?: "2")
        }
        val traceId: String
        if (isClick) {
            traceId = "A670|7|1|10"
            // button is added only for clicks, defaulting to "1" when null.
            params += mapOf(
                "button" to (button ?: "1")
            )
        } else {
            traceId = "A670|7|1|7"
        }
        EventTracker.trackTraceEvent(traceId, params)
        NewsLog.debug("VCodeHelper", "reportOriginTips:tips:1 , page:$page ,isClick:$isClick,button:$button")
    }

}
