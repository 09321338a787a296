/*
 * Tracks whether mobile data usage has passed a threshold, and when, in two values backed by
 * PreferenceDelegate. A data-usage-excess broadcast stamps the current time, sets the flag and
 * posts the broadcast's type to the StatusSource live data. Each time-tick broadcast compares the
 * current date with the stamped one. Both actions must reach this receiver for the flag to be set
 * and later reset.
 */
package com.vivo.newsreader.common.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.newsreader.common.ui.StatusSource
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import java.util.Calendar
import java.util.Date

class MobileDataUsageReceiver : BroadcastReceiver() {
    /**
     * Defaults to false until an excess broadcast sets it.
     */
    private var mobileDataUsageExceedThreshold by PreferenceDelegate(PREF_KEY_MOBILE_DATA_USAGE_EXCEED_THRESHOLD, false)
    /**
     * Milliseconds since the epoch of the last excess broadcast; 0 when none has been stored.
     */
    private var mobileDataUsageExceedThresholdDate by PreferenceDelegate(PREF_KEY_MOBILE_DATA_USAGE_EXCEED_THRESHOLD_DATE, 0L)

    private fun setExceedThreshold(value: Boolean) {
        mobileDataUsageExceedThreshold = value
    }

    private fun isExceedThreshold(): Boolean {
        return mobileDataUsageExceedThreshold
    }

    private fun setExceedThresholdDate(date: Long) {
        mobileDataUsageExceedThresholdDate = date
    }

    private fun getExceedThresholdDate(): Long {
        return mobileDataUsageExceedThresholdDate
    }

    /**
     * A null intent, and any action other than the two in the companion, only produce the log
     * line.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        NewsLog.debug(javaClass.simpleName, "receive: ${intent?.action}")
        intent?.let {
            if (ACTION_DATA_USAGE_EXCESS == intent.action) {
                intent.getLongExtra("cur_usage", 0)
                intent.getLongExtra("threshold", 0)
                val type = intent.getIntExtra("type", 0)
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, 0)
                setExceedThresholdDate(calendar.time.time)
                setExceedThreshold(true)

                // Publishes the broadcast's type extra (0 if absent) to StatusSource observers.
                LiveDataBus.get().createApi(StatusSource::class.java).statusLiveData.postValue(type)
            } else if (ACTION_TIME_TICK == intent.action) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, 0)
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_YEAR)

                // apply changes calendar itself, so storedCalendar is the same object; the current
                // year, month and day have to be read above, before this overwrite.
                val storedCalendar = calendar.apply {
                    // With nothing stored, Date(0) is the epoch, so the stored year is earlier
                    // than the current one and isSameDay is false.
                    time = Date(getExceedThresholdDate())
                }
                val storedYear = storedCalendar.get(Calendar.YEAR)
                val storedMonth = storedCalendar.get(Calendar.MONTH)
                val storedDay = storedCalendar.get(Calendar.DAY_OF_YEAR)
                // True only when each current field is at or before the stored one; for example,
                // the same year and month with stored day-of-year 40 and current 41 gives false.
                val isSameDay = year <= storedYear && month <= storedMonth && day <= storedDay
                // Clear the exceeded flag once the stored date is no longer current
                if (isExceedThreshold() && isSameDay.not()) {
                    setExceedThreshold(false)
                }
            }
        }
    }

    companion object {
        private const val PREF_KEY_MOBILE_DATA_USAGE_EXCEED_THRESHOLD = "current_mobile_data_usage_exceed_threshold"
        private const val PREF_KEY_MOBILE_DATA_USAGE_EXCEED_THRESHOLD_DATE = "current_mobile_data_usage_exceed_threshold_date"
        private const val ACTION_DATA_USAGE_EXCESS = "com.iqoo.secure.action.DATA_USAGE_EXCESS"
        private const val ACTION_TIME_TICK = "android.intent.action.TIME_TICK"
    }
}
