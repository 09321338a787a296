/*
 * Singleton that sends analytics events for the article feed, detail page and voice playback. Each
 * report method builds a string map and hands it to EventTracker: trackSingleEvent, sometimes with
 * a duration, or trackTraceEvent, each under a fixed event id. Helper functions turn category
 * names, tab names, the font preference and source numbers into numeric code strings. The only
 * state is clickSource and the font setting read through PreferenceDelegate.
 */
package com.vivo.newsreader.article.report

import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog

object ArticleDataReport {

    /**
     * Read through PreferenceDelegate under "setting_show_font" with default 0; getTextSizeCode
     * turns it into the reported text size code.
     */
    private val showFontSetting by PreferenceDelegate("setting_show_font", 0)

    /**
     * Set and read only by callers through the accessors below; it starts at 1, and no method in
     * this object reads it.
     */
    private var clickSource = 1

    fun getClickSource(): Int {
        return clickSource
    }

    fun setClickSource(source: Int) {
        clickSource = source
    }

    fun reportBrowseTime(category: String, duration: String) {
        NewsLog.d("ArticleDataReport", "reportBrowseTime")
        val params = HashMap<String, String>()
        params["category"] = category
        params["tab"] = "1"
        // The duration string is parsed with toLong, so "1500" becomes 1500, while a non-numeric
        // string throws NumberFormatException.
        EventTracker.trackSingleEvent("A670|10002", params, duration.toLong())
    }

    fun reportArticleClick(newsId: String?, newsType: String?, category: String?, token: String?, source: String?, showType: Int, position: Int
        , list: List<ArticleData>
    ) {
        val paramsMap = hashMapOf<String, String?>()
        paramsMap["news_id"] = newsId
        // Position -1 means the caller has no index, so the 1-based position is looked up by id in
        // the list; any other value is reported as given.
        val newsPosition: String =
            if (position == -1) findArticlePosition(newsId, list) else position.toString()
        paramsMap["listpos"] = newsPosition
        paramsMap["news_type"] = newsType
        paramsMap["text_size"] = getTextSizeCode()
        paramsMap["page"] = showType.toString()
        paramsMap["token"] = token
        paramsMap["source"] = source
        if (showType == 1) {
            paramsMap["category"] = category
        }
        // The cast does not check values, so a null newsId, newsType, token, source or category
        // stays null in the map.
        EventTracker.trackTraceEvent("A670|1|1|10", paramsMap as Map<String, String>)
        NewsLog.d("ArticleDataReport",
            "click article tab item, newId: ${newsId}, listpos: $newsPosition, newsType: $newsType"
            + ", textSize: ${getTextSizeCode()}, source: $source, category: $category")
    }

    fun findArticlePosition(articleNo: String?, dataList: List<ArticleData>?): String {
        articleNo ?: return ""
        dataList ?: return ""

        // Returns the 1-based position of the first article whose osArticle articleNo matches; a
        // match at index 2 gives "3". A null id, null or empty list, or no match gives "".
        // fromIndex always equals i when compared, so it is just i plus one.
        var position = ""
        var fromIndex = 0
        val toIndex = dataList.size - 1

        if (toIndex >= 0) {
            for (i in 0..toIndex) {
                if (articleNo == dataList[i].osArticle?.articleNo) {
                    position = "${fromIndex + 1}"
                    break
                }

                fromIndex++
            }
        }

        return position
    }

    /**
     * Fixed name-to-code table; codes 12 and 13 are not produced, and an unknown or null category
     * gives null.
     */
    fun categoryToId(category: String?): String? {
        return when (category) {
            "common" -> "1"
            "quote" -> "2"
            "bigGraphOne" -> "3"
            "bigGraphTwo" -> "4"
            "multiGraphOne" -> "5"
            "multiGraphTwo" -> "6"
            "CoLargeFont" -> "7"
            "CoInsight" -> "8"
            "CoTopic" -> "9"
            "CoWeek" -> "10"
            "AuthorSuggestion" -> "11"
            "multiGraphThree" -> "14"
            "CoBigGraph" -> "15"
            else -> null
        }
    }

    /**
     * Tab names map to "1" through "6"; an unknown or null tab gives null.
     */
    fun tabToId(tab: String?): String? {
        return when (tab) {
            "main" -> "1"
            "entertainment" -> "5"
            "society" -> "2"
            "finance" -> "3"
            "technology" -> "4"
            "life" -> "6"
            else -> null
        }
    }

    fun getTextSizeCode(): String {
        // Font setting 0 gives "3", 1 gives "2", and any other stored value gives "1".
        return when (showFontSetting) {
            0 -> "3"
            1 -> "2"
            else -> "1"
        }
    }

    /**
     * 进入资讯tab页
     */
    fun reportTabVisit(source: String) {
        val params = HashMap<String, String>()
        params["tab"] = "1"
        params["source"] = source
        EventTracker.trackSingleEvent("A670|10004", params)
    }

    /**
     * 资讯列表显示
     */
    fun reportSourceShow(source: String) {
        val params = HashMap<String, String>()
        params["source"] = source
        EventTracker.trackTraceEvent("A670|1|2|7", params)
    }

    /**
     * 离开资讯tab页
     */
    fun reportTabLeave(source: String) {
        val params = HashMap<String, String>()
        params["tab"] = "1"
        params["source"] = source
        EventTracker.trackSingleEvent("A670|10005", params)
    }

    fun reportButtonClick(button: String, category: String) {
        val params = HashMap<String, String>()
        params["button"] = button
        params["category"] = category
        EventTracker.trackTraceEvent("A670|1|3|10", params)
    }

    /**
     * 文章层级信号
     */
    fun reportArticleLevel(newsId: String?, tab: String?, level: String, detail: String?) {
        val params = HashMap<String, String>()
        params["news_id"] = newsId ?: ""
        params["tab"] = tab ?: ""
        params["level"] = level
        params["details"] = detail ?: ""
        EventTracker.trackSingleEvent("A670|10017", params)
    }

    /**
     * The page value is always "2" here, unlike reportArticleClick, which sends showType as the
     * page.
     */
    fun reportSettingChange(settingItem: String, status: String) {
        NewsLog.d("ArticleDataReport", "report article detail show setting change, settingItem: $settingItem, status: $status")
        EventTracker.trackSingleEvent(
            "A670|10008",
            mapOf(
                "button" to settingItem,
                "status" to status,
                "page" to "2"
            )
        )
    }

    fun reportArticleExposeTime(
        newsId: String?,
        duration: Long,
        newsType: String?,
        category: String?,
        token: String?,
        progress: String?,
        maxProgress: String?,
        source: Int
    ) {
        val eventId = "A670|10003"
        val newsIdStr = newsId ?: ""
        val newsTypeId = categoryToId(newsType)
        // When the app-wide tab source is 5 or 2 the category is dropped, so the category code is
        // null. Otherwise the tab name is mapped, for example source 1 with "finance" gives "3".
        val src = if (AppReporter.getTabSource() == 5 || AppReporter.getTabSource() == 2) {
            null
        } else {
            category
        }
        val categoryStr = tabToId(src)
        val progressStr = progress ?: ""
        val maxProgressStr = maxProgress ?: ""

        // news_type and category may be null, since unknown names map to null; the other values
        // are defaulted to "".
        val params = mapOf(
            "news_id" to newsIdStr,
            "news_type" to newsTypeId,
            "category" to categoryStr,
            "token" to (token ?: ""),
            "progress" to progressStr,
            "max_progress" to maxProgressStr,
            "source" to sourceToCode(source)
        )

        EventTracker.trackSingleEvent(eventId, params as Map<String, String>, duration)

        NewsLog.d(
            "ArticleDataReport",
            "report article detail exposed time, newsId: $newsIdStr, duration: $duration" +
                "newsType: $newsTypeId, category: $categoryStr, progress: $progressStr" +
                ", maxProgress: $maxProgressStr"
        )
    }

    fun reportArticleDetailExpose(
        newsId: String?,
        token: String?,
        newsType: String?,
        source: Int,
        category: String?
    ) {
        // Same news_type and category derivation as reportArticleExposeTime, but newsId and token
        // are not defaulted and may be null.
        val sourceCode = sourceToCode(source)
        val newsTypeId = categoryToId(newsType)
        val src = if (AppReporter.getTabSource() == 5 || AppReporter.getTabSource() == 2) {
            null
        } else {
            category
        }
        val categoryStr = tabToId(src)
        EventTracker.trackTraceEvent("A670|2|1|7", mapOf(
            "news_id" to newsId,
            "token" to token,
            "news_type" to newsTypeId,
            "source" to sourceCode,
            "category" to categoryStr
        ) as Map<String, String>)
        NewsLog.d("ArticleDataReport", "reportArticleDetailExpose:newsType=$newsTypeId, source=$sourceCode, category=$categoryStr")
    }

    fun reportVoiceDuration(newsId: String?, duration: Float, voiceDuration: Float) {
        // Negative values are clamped to 0. A negative voice duration is sent as "0", while 12.5
        // is sent as "12.5". The event duration is truncated by toLong, so 1.9 becomes 1.
        val finalDuration = if (duration >= 0.0f) duration else 0f
        val finalVoiceDuration = if (voiceDuration >= 0.0f) voiceDuration else 0
        val params = hashMapOf<String, String>()
        params["news_id"] = newsId ?: ""
        params["voice_duration"] = "$finalVoiceDuration"
        EventTracker.trackSingleEvent("A670|10020", params, finalDuration.toLong())
    }

    fun reportVoiceBackendPlayTime(articleNo: String?, duration: Long, voiceDuration: Float) {
        // Only the voice duration is clamped; the Long duration is passed to the tracker
        // unchanged, even if negative.
        val finalDuration = if (voiceDuration >= 0.0f) voiceDuration else 0
        val params = hashMapOf<String, String>()
        params["news_id"] = articleNo ?: ""
        params["voice_duration"] = "$finalDuration"
        NewsLog.d("ArticleDataReport", "reportVoiceBackendPlayTime: duration=$finalDuration, voice_duration=$voiceDuration, articleNo=$articleNo")
        EventTracker.trackSingleEvent("A670|10023", params, duration)
    }

    fun reportVoicePlayOperation(
        articleNo: String?, action: String?, from: Int
    ) {
        NewsLog.d("ArticleDataReport", "reportVoicePlayOperation:articleNo= $articleNo, action_type= $action, source= $from")
        EventTracker.trackSingleEvent(
            "A670|10021",
            hashMapOf<String, String>().also {
                it["news_id"] = articleNo ?: ""
                it["action_type"] = action ?: ""
                // from is sent as the source field in decimal text, e.g. 3 becomes "3".
                it["source"] = "$from"
            })
    }

    fun reportBreakLabelShow(articleNo: String?, token: String?, from: Int) {
        // from appears only in the log; the event carries just news_id and token.
        NewsLog.d("ArticleDataReport", "reportBreakLableShow:articleNo= $articleNo, token= $token, from= $from")
        EventTracker.trackTraceEvent(
            "A670|7|2|7",
            hashMapOf<String, String>().also {
                it["news_id"] = articleNo ?: ""
                it["token"] = token ?: ""
            })
    }

    fun reportBreakLabelHide(articleNo: String?, token: String?, result: String?, from: Int) {
        NewsLog.d("ArticleDataReport", "reportBreakLableHide:articleNo= $articleNo, token= $token,type= $result, from= $from")
        EventTracker.trackTraceEvent(
            "A670|7|2|3326",
            hashMapOf<String, String>().also {
                // result is sent under the "type" key, with null turned into "".
                it["news_id"] = articleNo ?: ""
                it["token"] = token ?: ""
                it["type"] = result ?: ""
            })
    }

    private fun sourceToCode(source: Int): String {
        // Sources 1 to 4 and 6 to 11 map to their own decimal text. Anything else, including 5, 0,
        // 12 or a negative value, gives "5".
        return when (source) {
            1 -> {
                "1"
            }
            2 -> {
                "2"
            }
            9 -> {
                "9"
            }
            3 -> {
                "3"
            }
            4 -> {
                "4"
            }
            6 -> {
                "6"
            }
            7 -> {
                "7"
            }
            8 -> {
                "8"
            }
            10 -> {
                "10"
            }
            11 -> {
                "11"
            }
            else -> {
                "5"
            }
        }
    }
}
