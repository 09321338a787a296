package com.vivo.newsreader.article.utils

import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Whether the date in the feed's title bar is stale: the "MM-dd" date the feed last showed, which
 * ArticleFragment stores under article_last_recorded_time, against today's.
 */
object DateRefreshUtils {
    private val lastRecordedTime: String by PreferenceDelegate("article_last_recorded_time", "")

    fun isDateChanged(): Boolean = lastRecordedTime != SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date())

    fun isNeedRefreshDate(): Boolean = isDateChanged()
}
