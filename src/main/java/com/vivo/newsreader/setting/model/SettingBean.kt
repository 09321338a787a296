/*
 * Holds the settings that the read-config call returns. Every field is nullable, and only page
 * starts with a default value, "list", rather than null.
 */
package com.vivo.newsreader.setting.model

class SettingBean {
    var font: String? = null
    var bg: String? = null
    var page: String? = "list"
    var subscribe: String? = null
    var subscribeImage: String? = null
    var readDuration: String? = null
    var isContinued: String? = null
    var autoSyncContinued: String? = null
    var cacheNewest: String? = null
    var netCache: String? = null
    var refuseRec: Int? = null
}
