package com.vivo.newsreader.preload.worker

import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What kind of launch this process is, as the feed request reports it: the first use of the app,
 * the first open of the day and the first request since the process started.
 */
object AppLaunchType {
    private var firstUsePending by PreferenceDelegate("app_launch_first_use", true)
    private var lastOpenDay by PreferenceDelegate("app_launch_last_open_day", "")

    /** Whether this process is the app's first use; read once, before the first request consumes it. */
    private val newActive: Boolean by lazy { firstUsePending }

    /** Whether no earlier process opened the app today; the day is recorded once per process. */
    private val firstOpenToday: Boolean by lazy {
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        (lastOpenDay != today).also { lastOpenDay = today }
    }

    private var firstLaunchPending = true

    fun getIsNewActiveType(): Boolean = newActive

    fun isFirstOpenToday(): Boolean = firstOpenToday

    /** True for the first request after the app's first install, false afterwards. */
    fun consumeFirstUse(): Boolean {
        newActive
        return firstUsePending.also { firstUsePending = false }
    }

    /** True for the first request of this process, false afterwards. */
    fun consumeFirstLaunch(): Boolean = firstLaunchPending.also { firstLaunchPending = false }
}
