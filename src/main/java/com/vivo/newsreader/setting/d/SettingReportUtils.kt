/*
 * Logs, then sends one tracking event per setting item click, carrying the item and its status
 * with the page field fixed at 1.
 */
package com.vivo.newsreader.setting.d

import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.log.NewsLog

object SettingReportUtils {
fun reportSettingItemClick(settingItem: String, status: String) {
    NewsLog.debug("SettingReportUtils", "report setting item click, settingItem: $settingItem, status: $status")
    EventTracker.trackSingleEvent("A670|10008",
            mapOf("button" to settingItem,
                    "status" to status, "page" to "1"))
}
}
