/*
 * Compares and formats millisecond timestamps by calendar day. isSameDay turns both values into
 * Calendar instances in the default time zone and compares year, month and day of month.
 * formatRelativeDate checks isToday first and isYesterday second, so a time from today never
 * reaches the yesterday check; any other time is printed as a date. formatDateTime gives a full
 * timestamp string, or null on failure.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import com.vivo.newsreader.common.R
import com.vivo.newsreader.log.NewsLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeUtils {
    fun isSameDay(time1: Long, time2: Long): Boolean {
        // Zero or negative timestamps count as unset and never match, not even each other.
        if (time1 <= 0 || time2 <= 0) return false
        return areDatesSameDay(Date(time1), Date(time2))
    }

    private fun areCalendarsSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return (cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
                && cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
                && cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH])
    }

    private fun areDatesSameDay(date1: Date, date2: Date): Boolean {
        val cal1: Calendar = Calendar.getInstance()
        cal1.time = date1
        val cal2: Calendar = Calendar.getInstance()
        cal2.time = date2
        return areCalendarsSameDay(cal1, cal2)
    }

    fun getMillisSinceMidnight(): Long {
        val midnight = Calendar.getInstance()
        // Only hour, minute and second are cleared on a calendar made for the current moment, and
        // the result is now minus that calendar.
        midnight.set(Calendar.HOUR_OF_DAY, 0)
        midnight.set(Calendar.MINUTE, 0)
        midnight.set(Calendar.SECOND, 0)
        return Calendar.getInstance().timeInMillis - midnight.timeInMillis
    }

    fun formatRelativeDate(time: Long, context: Context): String {
        // A new formatter is made on each call; SimpleDateFormat is not thread-safe, so a shared
        // instance would need locking.
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        return when {
            isToday(time) -> {
                context.getString(R.string.today)
            }
            isYesterday(time) -> {
                context.getString(R.string.yesterday)
            }
            else -> {
                // Older times print as year/month/day separated by slashes.
                sdf.format(time)
            }
        }
    }

    private fun isToday(time: Long): Boolean {
        val now = Calendar.getInstance()
        now.time =Date(System.currentTimeMillis())
        val timeZone = TimeZone.getTimeZone(getCurrentTimeZoneId())
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = time
        return now[Calendar.YEAR] == calendar[Calendar.YEAR] && now[Calendar.MONTH] == calendar[Calendar.MONTH] && now[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]
    }

    private fun isYesterday(time: Long): Boolean {
        val now = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        val timeZone = TimeZone.getTimeZone(getCurrentTimeZoneId())
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = time
        // Requires the same year and a day-of-year difference of exactly one: day 64 against day
        // 63 counts as yesterday.
        return now[Calendar.YEAR] == calendar[Calendar.YEAR] && now[Calendar.DAY_OF_YEAR] - calendar[Calendar.DAY_OF_YEAR] == 1
    }

    private fun getCurrentTimeZoneId(): String {
        return TimeZone.getDefault().id
    }

    fun formatDateTime(timeMills: Long): String? {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            format.format(Date(timeMills))
        } catch (e: Exception) {
            NewsLog.error("TimeUtils", "parse time error")
            // Returns null instead of throwing, so callers must handle a missing string.
            null
        }
    }
}
