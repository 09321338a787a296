/*
 * Checks that EventTracker passes a single event on to the tracker only once the user-experience
 * system setting is 1, and that the event it passes keeps its module id, params and duration.
 */
package com.vivo.newsreader.common.tracking

import android.provider.Settings
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EventTrackerTest {

    /**
     * Reads back what reached the tracker: its SingleEvent entries with a matching event id, with
     * other event types dropped.
     */
    private fun tracked(eventId: String) =
        Tracker.getEvents().filterIsInstance<SingleEvent>().filter { it.eventId == eventId }

    @Test
    fun anEventReachesTheTrackerOnlyWithTheExperiencePlanOn() {
        EventTracker.trackSingleEvent("A670|10018", mapOf("page" to "off"))
        assertTrue(tracked("A670|10018").isEmpty())

        Settings.System.putInt(BaseApplication.getInstance().contentResolver, "user_experience_improve_plan", 1)
        EventTracker.trackSingleEvent("A670|10018", mapOf("page" to "home"), 1500L)

        // single() fails on zero events and on two, so the call made while the setting was off
        // must not show up here either.
        val event = tracked("A670|10018").single()
        assertEquals("A670", event.moduleId)
        assertEquals(mapOf("page" to "home"), event.params)
        assertEquals(1500L, event.duration)
    }
}
