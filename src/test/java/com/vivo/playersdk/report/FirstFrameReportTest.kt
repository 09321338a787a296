/*
 * Drives FirstFrameReport through player sessions and reads back the end_type of each report from
 * the log lines under the ReportManager tag. The first event that ends a session fixes its
 * end_type, and later events add nothing. With a false last start argument, some sessions send no
 * report at all. A later start with null params keeps the session already running.
 */
package com.vivo.playersdk.report

import android.app.Application
import com.vivo.playersdk.common.Constants
import com.vivo.playersdk.model.PlayerParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirstFrameReportTest {

    private val params = PlayerParams("http://video.test/v.mp4").apply { cacheKey = "a1" }

    /** The end types of the reports sent so far. */
    private fun sentEndTypes() = ShadowLog.getLogsForTag("_V_playersdk.ReportManager")
        .map { Regex("end_type=(-?\\d+)").find(it.msg)!!.groupValues[1].toInt() }

    @Test
    fun sendsOneReportPerSession() {
        val report = FirstFrameReport()
        report.start(params, Constants.PlayerType.EXO_PLAYER, true)
        // This session ends with end_type 0; the later error and exit send nothing more.
        report.onInfo(1002, 0, 5L)
        report.onError()
        report.onExit()
        assertEquals(listOf(0), sentEndTypes())

        report.start(params, Constants.PlayerType.EXO_PLAYER, true)
        // Here the error comes first, so the session ends with end_type 3 and the later onInfo is
        // ignored.
        report.onError()
        report.onInfo(1002, 0, 9L)
        assertEquals(listOf(0, 3), sentEndTypes())
    }

    @Test
    fun dropsSessionWithoutPlayTime() {
        val report = FirstFrameReport()
        report.start(params, Constants.PlayerType.EXO_PLAYER, false)
        report.onInfo(1002, 0, 5L)
        report.markPlayTime()
        report.onExit()
        // With false passed to start, this sequence sends nothing. The next one, ending in
        // onFinish, sends end_type 2.
        assertEquals(emptyList<Int>(), sentEndTypes())

        report.start(params, Constants.PlayerType.EXO_PLAYER, false)
        report.markPlayTime()
        report.onFinish()
        assertEquals(listOf(2), sentEndTypes())
    }

    @Test
    fun preloadMarksAllBitsAndNullParamsKeepSession() {
        val report = FirstFrameReport()
        report.start(PlayerParams("http://video.test/p.mp4").apply { setIsPreload(true) }, Constants.PlayerType.EXO_PLAYER, true)
        report.start(null, Constants.PlayerType.EXO_PLAYER, true)
        // 1023 is 2^10 − 1, ten bits all set. Both values still come from the first start, so the
        // null start did not replace it.
        assertEquals("1023", report.buildReportParams()["preload_type"])
        assertEquals("http://video.test/p.mp4", report.buildReportParams()["play_url"])
    }
}
