/*
 * Forwards single and trace events to the Tracker library only when the system setting
 * user_experience_improve_plan reads 1; a missing setting reads as 0, so nothing is sent.
 */
package com.vivo.newsreader.common.tracking

import android.provider.Settings
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import com.vivo.vcode.bean.TraceEvent

/**
 * 体验改进计划事件上报
 * */
object EventTracker {
    private fun isExperienceImproveEnabled() = Settings.System.getInt(
        BaseApplication.getInstance().contentResolver,
        "user_experience_improve_plan",
        0) == 1

    fun trackSingleEvent(eventId: String, params: Map<String, String>, duration: Long = 0L){
        if (!isExperienceImproveEnabled())
            return

        // The timestamp is taken at send time; duration is measured by the caller and defaults to
        // 0.
        val ts = System.currentTimeMillis()
        Tracker.onSingleEvent(SingleEvent(eventId, ts, duration, params))

    }

    fun trackTraceEvent(eventId: String, params: Map<String, String>){
        if (!isExperienceImproveEnabled())
            return

        Tracker.onTraceEvent(TraceEvent(eventId, params))

    }
}
