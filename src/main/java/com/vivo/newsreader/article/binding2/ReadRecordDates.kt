/*
 * Compares a stored yyyy-MM-dd date string from preferences with today's date on the device clock.
 */
@file:JvmName("ReadRecordDates")

package com.vivo.newsreader.article.binding2

import android.text.TextUtils
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog
import java.text.SimpleDateFormat

/**
 * The stored value defaults to an empty string, which makes both checks below return false.
 */
private val lastRecordedTimeStore: PreferenceDelegate<String> = PreferenceDelegate(
    "article_last_recorded_time_request_param", "")
private val lastRecordedTime: String by lastRecordedTimeStore

/**
 * 上次记录的日期是否早于今天
 */
fun isLastRecordOutdated(): Boolean{
    val spLastTime = lastRecordedTime.toString()
    NewsLog.d("lastReadRecordIsHistoricalDate", "spLastTime=$spLastTime")
    if (TextUtils.isEmpty(spLastTime)) {
        return false
    }

    val todayDate = getTodayDate()
    return if (todayDate == spLastTime) {
        false
    } else {
        // The dates differ here, so this is true when the stored date is earlier, and also when
        // either string fails to parse.
        !isDateBefore(todayDate, spLastTime)
    }
}

/**
 * 上次记录的日期晚于今天
 */
fun isLastRecordInFuture(): Boolean{
    val spLastTime = lastRecordedTime.toString()
    NewsLog.d("lastReadRecordIsHistoricalDate", "spLastTime=$spLastTime")
    if (TextUtils.isEmpty(spLastTime)) {
        return false
    }

    val todayDate = getTodayDate()
    return if (isDateBefore(todayDate, spLastTime)) {
        true
    } else {
        false
    }
}

/**
 * 判断date1 是否早于 date2
 */
fun isDateBefore(date1: String, date2: String): Boolean {
    // A new formatter is built on each call. A parse error or a null result gives false.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    try {
        val d1 = simpleDateFormat.parse(date1)
        val d2 = simpleDateFormat.parse(date2)
        if (d1 == null || d2 == null) {
            return false
        }
        return d1.before(d2)
    } catch (e: Exception) {
        return false
    }

}

fun getTodayDate(): String {
    val time = System.currentTimeMillis()
    // Uses the default locale and time zone, so "today" follows the device settings.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    return simpleDateFormat.format(time)
}
